/*
 * Drives the login screen under Robolectric using Firebase auth. Each test instance creates an
 * account with the password secret1 and then signs it out, so the screen starts with nobody signed
 * in. One test logs in with the right password, then checks the status text, the current user, the
 * raffle list it starts and that the login screen finishes. The other test uses a wrong password
 * and then taps the sign-up button.
 */
package com.sellatra.samuelessery.raflandroidapp

import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val email = newEmail()

    /**
     * Signing out right after the account is created leaves currentUser null, which the
     * wrong-password test asserts after its failed login.
     */
    init {
        signedInUser(email, "secret1")
        FirebaseAuth.getInstance().signOut()
    }

    @Test
    fun theRightPasswordLogsInAndOpensTheRaffleList() {
        activity.type(R.id.emailTV, email)
        activity.type(R.id.signinPwTV, "secret1")
        activity.tap(R.id.signInBtn)
        assertEquals("Login Success", activity.findViewById<TextView>(R.id.loginStatusTV).text.toString())
        assertEquals(email, FirebaseAuth.getInstance().currentUser!!.email)
        assertEquals(RaffleActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)

        // Sign-out is tapped after the activity has begun finishing, and it must still clear the
        // current user.
        activity.tap(R.id.signOutBtn)
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun aWrongPasswordFailsAndSignUpOpensTheForm() {
        activity.type(R.id.emailTV, email)
        activity.type(R.id.signinPwTV, "wrong12")
        activity.tap(R.id.signInBtn)
        assertEquals("Login Fail", activity.findViewById<TextView>(R.id.loginStatusTV).text.toString())
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertFalse(activity.isFinishing)

        activity.tap(R.id.signUpBtn)
        assertEquals(SignupFormActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}

/*
 * Types an address into the reset screen and taps the reset button. It checks the toast first for
 * an existing account and then for an address that has no account.
 */
package com.sellatra.samuelessery.raflandroidapp

import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PasswordResetActivityTest {
    private val activity = Robolectric.buildActivity(PasswordResetActivity::class.java).setup().get()

    @Test
    fun theButtonSendsTheResetForTheTypedAddress() {
        val email = newEmail()
        // The account is created and then signed out, so the reset runs for an address that exists
        // while nobody is signed in.
        signedInUser(email)
        FirebaseAuth.getInstance().signOut()
        activity.type(R.id.signupEmailTV, email)
        activity.tap(R.id.resetBtn)
        assertEquals("Password reset email sent to $email", toast())

        activity.type(R.id.signupEmailTV, "nobody@mail.com")
        activity.tap(R.id.resetBtn)
        assertEquals("No account associated with nobody@mail.com", toast())
    }
}

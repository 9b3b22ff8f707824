/*
 * Tests the sign-up screen with two influencers written to the database before the activity is
 * built, so the spinner offers amy and bob. fill types every field, sets the terms switch and taps
 * sign up. Its defaults pass every check, so each call can break just one field. The tests cover a
 * sign-up under a chosen influencer, the terms and privacy toggle, and the refusal toasts.
 */
package com.sellatra.samuelessery.raflandroidapp

import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignupActivityTest {
    /**
     * Kotlin runs initializers in declaration order, so this block runs before the activity
     * property below, and the influencers exist when the screen is set up.
     */
    init {
        write("influencers", mapOf("amy" to mapOf("handle" to "@amy"), "bob" to mapOf("handle" to "@bob")))
    }

    private val activity = Robolectric.buildActivity(SignupActivity::class.java).setup().get()

    /**
     * The password is always secret1. The confirmation differs only when a test passes another
     * confirm, and every call uses a new address unless an email is given.
     */
    private fun fill(name: String = "Sam", email: String = newEmail(), confirm: String = "secret1", agreed: Boolean = true, dob: String = "010190") {
        activity.type(R.id.firstNameTV, name)
        activity.type(R.id.signupEmailTV, email)
        activity.type(R.id.signupPwTV, "secret1")
        activity.type(R.id.confirmPwTV, confirm)
        activity.type(R.id.dobTV, dob)
        activity.findViewById<Switch>(R.id.signupTermsSwitch).isChecked = agreed
        activity.tap(R.id.signupBtn)
    }

    @Test
    fun signsUpUnderTheChosenInfluencer() {
        // idle first, so the influencer list has reached the spinner before its items are read.
        idle()
        val spinner = activity.findViewById<Spinner>(R.id.influencerSpinner)
        assertEquals(setOf("amy", "bob"), (0 until spinner.count).map { spinner.getItemAtPosition(it) }.toSet())
        // Looks up bob's position instead of assuming it, because the set comparison above does
        // not fix the order.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == "bob" }, false)
        val email = newEmail()
        fill(email = email)

        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // The new record keeps the chosen influencer, three tokens and the birthday as typed. The
        // influencer also gets an active entry with the email under its users.
        val user = read("users/$uid") as Map<*, *>
        assertEquals("bob", user["influencer"])
        assertEquals("3", user["tokenCount"])
        assertEquals("010190", user["birthday"])
        assertEquals(mapOf("active" to "true", "email" to email), read("influencers/bob/users/$uid"))
        assertEquals(RaffleActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theToggleSwapsTermsAndPrivacy() {
        val terms = activity.findViewById<TextView>(R.id.signupTermsTV)
        assertEquals(activity.assets.open("raflterms.txt").reader().readText(), terms.text.toString())
        activity.tap(R.id.signupTermsToggleBtn)
        assertEquals(activity.assets.open("privacy.txt").reader().readText(), terms.text.toString())
        activity.tap(R.id.signupTermsToggleBtn)
        assertEquals(activity.assets.open("raflterms.txt").reader().readText(), terms.text.toString())
    }

    @Test
    fun refusesMissingFieldsDifferingPasswordsUnagreedTermsAndMinors() {
        idle()
        fill(name = "")
        assertEquals("Please write your name", toast())
        fill(email = "")
        assertEquals("Please write your email", toast())
        fill(confirm = "other12")
        assertEquals("The passwords do not match", toast())
        fill(agreed = false)
        assertEquals("You need to agree to the terms of service.", toast())
        // 010105, a seven-digit value, a four-digit value and a value with slashes all get the
        // same age toast.
        fill(dob = "010105")
        assertEquals("You need to be 18 to play.", toast())
        fill(dob = "0101100")
        assertEquals("You need to be 18 to play.", toast())
        fill(dob = "0101")
        assertEquals("You need to be 18 to play.", toast())
        fill(dob = "01/01/90")
        assertEquals("You need to be 18 to play.", toast())
        // None of the refused attempts starts another screen.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}

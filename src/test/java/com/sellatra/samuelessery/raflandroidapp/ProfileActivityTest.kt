/*
 * Builds the profile screen from an intent that carries the user's uid and email, and reads its
 * seven text views in order. Each test instance creates a signed-in account and writes its users
 * record with tokenCount 3 and none as the placeholder for the other fields. One test adds raffles
 * and wins maps and checks their counts. The other edits the profile on the edit screen and then
 * reloads the profile.
 */
package com.sellatra.samuelessery.raflandroidapp

import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {
    private val email = newEmail()
    private val uid = signedInUser(email)

    init {
        // Written in init, so the record is stored before any profile() call loads it.
        write("users/$uid", mapOf("firstName" to "Sam", "lastName" to "none", "address" to "none", "country" to "none",
                "zip" to "none", "tokenCount" to "3"))
    }

    /** Opens the profile as the raffle screen's drawer does. */
    private fun profile(): ProfileActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ProfileActivity::class.java)
                .putExtra("INTENT_PROFILE_UID_STRING", uid).putExtra("INTENT_PROFILE_EMAIL_STRING", email)
        // idle() runs after setup, so the texts are read only after pending work has finished.
        return Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun ProfileActivity.texts() = listOf(R.id.profileNameTV, R.id.profileAddressTV, R.id.profileCountryTV,
            R.id.profileZipTV, R.id.profileRaflsTV, R.id.profileWinTV, R.id.profileTokenTV)
            .map { findViewById<TextView>(it).text.toString() }

    @Test
    fun showsTheUsersRecord() {
        write("users/$uid/raffles", mapOf("productOne" to "171226-1200", "productTwo" to "171226-1300"))
        write("users/$uid/wins", mapOf("productOne" to "171226"))
        // Two keys under raffles and one under wins show as the counts 2 and 1. The name line
        // shows the email, not the firstName value.
        assertEquals(listOf("Name: $email", "Address: none, none", "Country: none", "Zip/Postal: none",
                "2\nrafls", "1\nwins", "3\ntokens"), profile().texts())
    }

    @Test
    fun editUpdatesTheProfile() {
        val profile = profile()
        assertEquals(listOf("0\nrafls", "0\nwins"), profile.texts().subList(4, 6))
        profile.tap(R.id.editBtn)
        // The edit screen is built from the intent that the edit tap started, so it gets the
        // extras the profile put on that intent.
        val edit = Robolectric.buildActivity(ProfileUpdateActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        assertEquals("Sam", edit.findViewById<TextView>(R.id.editFirstNameTV).text.toString())
        assertEquals("Please Update", edit.findViewById<TextView>(R.id.editAddressTV).text.toString())

        edit.type(R.id.editAddressTV, "1 Main Street")
        edit.type(R.id.editZipTV, "10001")
        edit.type(R.id.editCountryTV, "USA")
        edit.tap(R.id.updateBtn)
        // A new profile() call reloads the record after the update. The address line joins the
        // address and the country with a comma.
        assertEquals(listOf("Name: $email", "Address: 1 Main Street, USA", "Country: USA", "Zip/Postal: 10001"),
                profile().texts().subList(0, 4))
        // The last name is never typed on the edit screen, so it is stored as the preset text that
        // screen showed.
        assertEquals("Please Update", read("users/$uid/lastName"))
    }
}

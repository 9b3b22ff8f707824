/*
 * Drives the sign-up form, a RecyclerView whose rows each end in a value view, under Robolectric
 * on a tall screen. enter types into a row's EditText and fires the done action, and pick opens
 * the date picker from row 8 and confirms a date. fill enters the email, both passwords, the name
 * and the street, picks a birthday and taps sign up. The tests check the preset values, a stored
 * user, the login link and the refusal toasts.
 */
package com.sellatra.samuelessery.raflandroidapp

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class SignupFormActivityTest {
    private val activity = Robolectric.buildActivity(SignupFormActivity::class.java).setup().get()
    private val form = activity.findViewById<RecyclerView>(R.id.signupFormID)

    /** The value view of the form's row: its last child (the first is the title). */
    private fun row(position: Int): TextView {
        val row = form.findViewHolderForAdapterPosition(position)!!.itemView as ViewGroup
        return row.getChildAt(row.childCount - 1) as TextView
    }

    private fun enter(position: Int, text: String) {
        val field = row(position) as EditText
        field.setText(text)
        // The done action is fired after the new text is set, as pressing the keyboard's done key
        // would.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    private fun pick(born: Calendar) {
        row(8).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Calendar and DatePickerDialog both count months from zero, so the month passes through
        // unchanged.
        picker.updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Today's date and time with the given number of years taken away.
     */
    private fun yearsAgo(years: Int) = Calendar.getInstance().apply { add(Calendar.YEAR, -years) }

    /**
     * confirm defaults to password, so the passwords match unless a test passes another value. The
     * default birthday, 30 years back, passes the age check.
     */
    private fun fill(email: String, password: String = "secret1", confirm: String = password, name: String = "Sam", born: Calendar = yearsAgo(30)) {
        enter(2, email)
        enter(3, password)
        enter(4, confirm)
        enter(6, name)
        enter(7, "1 Main Street")
        pick(born)
        activity.tap(R.id.signupFormBtn)
    }

    @Test
    fun showsTheFormAndSignsUp() {
        assertEquals("Have an Account? Log in!", row(0).text.toString())
        assertEquals("Login Information", row(1).text.toString())
        assertEquals("mail@mail.com", row(2).hint.toString())
        assertEquals("Password123", row(3).text.toString())
        assertEquals("John", row(6).text.toString())
        assertEquals("123 Street", row(7).text.toString())
        assertEquals(Calendar.getInstance().get(Calendar.YEAR).toString(), row(8).text.toString())

        enter(3, "secret1")
        // Entering the password shows a toast, and that toast must not contain the password.
        assertFalse(toast()!!.contains("secret1"))
        val email = newEmail()
        fill(email)
        val user = FirebaseAuth.getInstance().currentUser!!
        assertEquals(email, user.email)
        val stored = read("users/${user.uid}") as Map<*, *>
        // Only the year is checked in the stored birthday: the current year minus 30. Without a
        // chosen influencer the record stores SellaTra, and the address is stored as none.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 30).toString(), stored["birthday"])
        assertEquals("Sam", stored["firstName"])
        assertEquals("3", stored["tokenCount"])
        assertEquals("none", stored["address"])
        assertEquals("SellaTra", stored["influencer"])
        assertEquals(RaffleActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun untouchedFieldsKeepTheirPresetValues() {
        FirebaseAuth.getInstance().signOut()
        val email = newEmail()
        // Only the email is entered. With the date row untouched, the first submit is refused for
        // age. After a birthday 30 years back is picked, the presets John and Password123 are the
        // values stored.
        enter(2, email)
        activity.tap(R.id.signupFormBtn)
        assertEquals("You need to be 18 to play.", toast())
        pick(yearsAgo(30))
        activity.tap(R.id.signupFormBtn)

        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        assertEquals("John", (read("users/$uid") as Map<*, *>)["firstName"])
        FirebaseAuth.getInstance().signOut()
        // The check reads isSuccessful at once, which relies on the sign-in task already being
        // complete when it returns.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "Password123").isSuccessful)
    }

    @Test
    fun theLoginButtonOpensTheLoginScreen() {
        row(0).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusesMinorsDifferingPasswordsMissingFieldsAndRefusedAccounts() {
        FirebaseAuth.getInstance().signOut()
        fill(newEmail(), born = yearsAgo(17))
        assertEquals("You need to be 18 to play.", toast())
        // A birth date one day short of 18 years is refused as well.
        fill(newEmail(), born = yearsAgo(18).apply { add(Calendar.DAY_OF_MONTH, 1) })
        assertEquals("You need to be 18 to play.", toast())
        fill(newEmail(), confirm = "other12")
        assertEquals("These passwords do not match", toast())
        fill("", name = "Sam")
        assertEquals("Please write your email", toast())
        // An empty name gets the same toast text as an empty email.
        fill(newEmail(), name = "")
        assertEquals("Please write your email", toast())
        // A malformed address passes the form's own checks, account creation then fails, and no
        // user is left signed in.
        fill("not-an-address")
        assertEquals("Authentication failed.", toast())
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}

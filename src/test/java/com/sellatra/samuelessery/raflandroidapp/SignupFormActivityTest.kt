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
import org.junit.Assert.assertNull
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
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    private fun pickYear(year: Int) {
        row(8).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(year, 0, 1)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun fill(email: String, password: String = "secret1", confirm: String = password, name: String = "Sam", age: Int = 30) {
        enter(2, email)
        enter(3, password)
        enter(4, confirm)
        enter(6, name)
        enter(7, "1 Main Street")
        pickYear(Calendar.getInstance().get(Calendar.YEAR) - age)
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

        val email = newEmail()
        fill(email)
        val user = FirebaseAuth.getInstance().currentUser!!
        assertEquals(email, user.email)
        val stored = read("users/${user.uid}") as Map<*, *>
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 30).toString(), stored["birthday"])
        assertEquals("Sam", stored["firstName"])
        assertEquals("3", stored["tokenCount"])
        assertEquals("none", stored["address"])
        assertEquals("SellaTra", stored["influencer"])
        assertEquals(RaffleActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theLoginButtonOpensTheLoginScreen() {
        row(0).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusesMinorsDifferingPasswordsMissingFieldsAndRefusedAccounts() {
        FirebaseAuth.getInstance().signOut()
        fill(newEmail(), age = 17)
        assertEquals("You need to be 18 to play.", toast())
        fill(newEmail(), confirm = "other12")
        assertEquals("These passwords do not match", toast())
        fill("", name = "Sam")
        assertEquals("Please write your email", toast())
        fill(newEmail(), name = "")
        assertEquals("Please write your email", toast())
        fill("not-an-address")
        assertEquals("Authentication failed.", toast())
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}

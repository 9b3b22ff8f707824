/*
 * Collects signup details in a form built inside a RecyclerView, checks them and creates a
 * Firebase account with a user record. Each form field starts with a preset value, and its value
 * observer copies edits into a private property of the activity, so signupFunction reads those
 * properties rather than the form. signupFunction works out the age from the birthday's year and
 * day and refuses anyone under 18. It then requires an email, a first name and matching passwords
 * before creating the account. Once creation succeeds it writes the profile map under users/<uid>,
 * closes this screen and opens RaffleActivity.
 */
package com.sellatra.samuelessery.raflandroidapp

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.text.InputType
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.thejuki.kformmaster.helper.FormBuildHelper
import com.thejuki.kformmaster.helper.FormLayouts
import com.thejuki.kformmaster.helper.button
import com.thejuki.kformmaster.helper.date
import com.thejuki.kformmaster.helper.email
import com.thejuki.kformmaster.helper.form
import com.thejuki.kformmaster.helper.header
import com.thejuki.kformmaster.helper.password
import com.thejuki.kformmaster.helper.textArea
import com.thejuki.kformmaster.model.BaseFormElement
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SignupFormActivity : AppCompatActivity() {

    // Firebase
    private var mAuth: FirebaseAuth? = null


    val elements = mutableListOf<BaseFormElement<*>>()
    private var formBuilder: FormBuildHelper? = null

    /**
     * Only the ordinals are used, as the IDs of the form elements, so reordering or inserting
     * entries changes those IDs.
     */
    enum class Tag {
        Email, Name, Phone, Location, Address, ZipCode, Country,
        Date, Time, DateTime, Password, ConfirmPassword, SingleItem,
        MultiItems, AutoCompleteElement, AutoCompleteTokenElement,
        ButtonElement, TextViewElement, LabelElement, SwitchElement,
        SliderElement, CheckBoxElement, TermsCheckBox, PrivacyCheckBox,
        SegmentedElement
    }

    // Signup Form
    private var signupAddressString: String = "123 Street"
    /**
     * These start with the fields' preset values and change when a field's observer fires. The
     * birthday starts as today, the date field's preset.
     */
    private var signupBirthDate: Date = Date()
    /**
     * Uses the same yyyy pattern as the date field, so signupFunction can parse it as a year. With
     * the presets the age comes out as 0, and signup is refused until a birthday is picked.
     */
    private var signupDateString: String = SimpleDateFormat("yyyy", Locale.US).format(signupBirthDate)
    private var signupEmailString: String = ""
    /**
     * Equals the password fields' preset, so the two passwords compare equal until one is edited.
     */
    private var signupPasswordString: String = "Password123"
    private var signupNameString: String = "John"
    private var signupConfirmPasswordString: String = "Password123"
    private var signupAgeInt: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup_form)
        // The form needs the layout's RecyclerView, so setContentView must run first.
        setupForm()
    }


    private fun setupForm() {
        val recyclerView = findViewById<RecyclerView>(R.id.signupFormID)
        // Elements are added in the order written, which is the order they appear in the list.
        formBuilder = form(this, recyclerView, formLayouts = FormLayouts()) {

            button(Tag.ButtonElement.ordinal) {
                value = "Have an Account? Log in!"
                displayDivider = false
                enabled = true
                // Any value change on the button opens the login screen; the value itself is
                // ignored.
                valueObservers.add { value, _ ->
                    loginIntentFunction()
                }
            }

            header {
                title = "Login Information"
                collapsible = true
            }

            // The email has no preset, so signupEmailString stays empty and signup is refused
            // until this observer reports text.
            email(Tag.Email.ordinal) {
                title = "Enter Email"
                displayDivider = false
                hint = "mail@mail.com"
                maxLines = 3
                maxLength = 100
                backgroundColor = Color.WHITE
                titleTextColor = Color.BLACK
                titleFocusedTextColor = Color.parseColor("#FF4081")
                valueTextColor =Color.BLACK
                errorTextColor = Color.RED
                hintTextColor = Color.BLUE
                enabled = true
                required = true
                clearable = true
                clearOnFocus = false
                valueObservers.add { value, _ ->
                    Toast.makeText(this@SignupFormActivity, "$value", Toast.LENGTH_SHORT).show()
                    // A cleared field's null value counts as empty.
                    signupEmailString = value ?: ""
                }

            }


            password(Tag.Password.ordinal) {
                title = "Enter Password"
                value = "Password123"
                displayDivider = false
                required = true
                maxLength = 30
                rightToLeft = false
                enabled = true
                clearable = true
                clearOnFocus = false
                valueObservers.add { value, _ ->
                    Toast.makeText(this@SignupFormActivity, "*".repeat(value?.length ?: 0), Toast.LENGTH_SHORT).show()
                    signupPasswordString = "$value"
                }
            }

            password(Tag.ConfirmPassword.ordinal) {
                title = "Confirm Password"
                value = "Password123"
                displayDivider = false
                required = true
                maxLength = 30
                rightToLeft = false
                enabled = true
                clearable = true
                clearOnFocus = false
                valueObservers.add { value, _ ->
                    Toast.makeText(this@SignupFormActivity, "*".repeat(value?.length ?: 0), Toast.LENGTH_SHORT).show()
                    // signupFunction compares this with signupPasswordString exactly, so case and
                    // spaces count.
                    signupConfirmPasswordString = "$value"
                }
            }

            header {
                title = "Personal Information"
                collapsible = true
            }

            textArea(Tag.Name.ordinal) {
                title = "Enter your first name"
                value = "John"
                rightToLeft = false
                displayDivider = false
                maxLines = 1
                maxLength = 100
                required = true
                enabled = true
                updateOnFocusChange = true
                imeOptions = EditorInfo.IME_ACTION_DONE
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                clearable = true
                clearOnFocus = false
                valueObservers.add { value, _ ->
                    Toast.makeText(this@SignupFormActivity, "$value", Toast.LENGTH_SHORT).show()
                    // Kept as the first name and later used as the start of the referral code.
                    signupNameString = "$value"
                }
            }

            textArea(Tag.Address.ordinal) {
                title = "Enter your Address"
                value = "123 Street"
                rightToLeft = false
                displayDivider = false
                maxLines = 2
                maxLength = 100
                required = true
                enabled = true
                updateOnFocusChange = true
                imeOptions = EditorInfo.IME_ACTION_DONE
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                clearable = true
                clearOnFocus = false
                valueObservers.add { value, _ ->
                    Toast.makeText(this@SignupFormActivity, "$value", Toast.LENGTH_SHORT).show()
                    signupAddressString = "$value"
                }
            }

            date(Tag.Date.ordinal) {
                title = "Enter your Birthday"
                dateValue = Date()
                // Only the year is shown and reported; the age check also reads the picked day.
                dateFormat = SimpleDateFormat("yyyy", Locale.US)
                required = true
                maxLines = 1
                confirmEdit = true
                displayDivider = false
                rightToLeft = false
                enabled = true
                clearable = true
                valueObservers.add { value, _ ->
                    Toast.makeText(this@SignupFormActivity, "$value", Toast.LENGTH_SHORT).show()
                    signupDateString = "$value"
                    // The full Date is kept apart from the year string because the age check needs
                    // the picked month and day.
                    dateValue?.let { signupBirthDate = it }
                }


            }

        }
    }

    /**
     * Opens MainActivity on top of this one without finishing it, so back returns to the form.
     */
    fun loginIntentFunction() {
        val loginIntent = Intent(this, MainActivity::class.java)
        startActivity(loginIntent)
    }

    /**
     * The View parameter is not read.
     */
    fun signupFunction(view: View) {

        // Parses the year held in signupDateString, this year until the birthday field reports
        // a value.
        val birthYear: Int = Integer.parseInt(signupDateString)
        val cal: Calendar = Calendar.getInstance()
        val year: Int = cal.get(Calendar.YEAR)
        // The age in whole years, one less while this year's birthday is still to come.
        val dayFormat = SimpleDateFormat("MMdd", Locale.US)
        // Both sides are four zero-padded digits, so string order matches calendar order. For
        // example, today as 0310 against a birthday of 0715 gives true, since this year's birthday
        // has not yet come.
        val birthdayToCome = dayFormat.format(cal.time) < dayFormat.format(signupBirthDate)
        // For a birth year 18 years back with the birthday still to come, this gives 18 - 0 - 1 =
        // 17, which is refused below. From the birthday on, it gives 18.
        val age: Int = year - birthYear - (if (birthdayToCome) 1 else 0)


        // [START initialize_auth]
        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance()
        // Get database and user node
        val database = FirebaseDatabase.getInstance()
        // The database root; the user record goes under users/<uid> beneath it.
        val userRef = database.reference

        // [END initialize_auth]
        if (age < 18 ) {
            // Checked first, so an under-age signup is refused before the email, name or passwords
            // are looked at.
            Toast.makeText(this, "You need to be 18 to play.", Toast.LENGTH_SHORT).show()
            return

        } else if (signupEmailString.isNotEmpty() && signupNameString != "") {
            // A plain string comparison; the presets are equal, so an unedited pair passes.
            if (signupPasswordString != signupConfirmPasswordString) {
                Log.d("Tag", "No Password Match")
                Toast.makeText(this, "These passwords do not match", Toast.LENGTH_SHORT).show()
                return
            } else if (signupEmailString.isNotEmpty() && signupEmailString != "") {
                // [START create_user_with_email]
                Log.d("TAG","Being mAuth create user with email and password")
                // Passing the activity scopes the listener to it, so the listener is removed when
                // the activity stops and is not called after that.
                mAuth!!.createUserWithEmailAndPassword(signupEmailString, signupPasswordString)
                        .addOnCompleteListener(this) { task ->
                            if (task.isSuccessful) {
                                // Sign up success, store the new user's information
                                Log.d("TAG", "createUserWithEmail:success")
                                // On success Firebase has signed the new user in, which is what
                                // makes currentUser non-null here.
                                val user = mAuth!!.currentUser!!
                                val uid = user.uid
                                // [START add_user]
                                val randomInt = (1000..9999).shuffled().last()
                                val randomizedReferralCode = signupNameString + randomInt.toString()
                                // Every value is a string, including the token count and the
                                // flags. The birthday holds only the year string from the date
                                // field.
                                val userInfo = mapOf("birthday" to signupDateString,
                                        "firstName" to signupNameString,
                                        "lastName" to "none",
                                        "referralCode" to randomizedReferralCode,
                                        "terms" to "true",
                                        "privacy" to "true",
                                        "tokenCount" to "3",
                                        "zip" to "none",
                                        "address" to "none",
                                        "country" to "none",
                                        "influencer" to "SellaTra")


                                // setValue replaces whatever is at users/<uid> with this map. The
                                // call is not awaited, so the screen moves on before the write
                                // finishes.
                                userRef.child("users").child(uid).setValue(userInfo)
                                // [END add_user]
                                finish()
                                // The finish() just above removes this form from the back stack,
                                // so going back from RaffleActivity does not return to it.
                                val raffleIntent = Intent (this, RaffleActivity::class.java)
                                startActivity(raffleIntent)
                                Log.d("TAG", "Sign Up Success")

                            } else {
                                // If sign up fails, display a message to the user.
                                Log.d("TAG", "createUserWithEmail:failure", task.exception)
                                // Every failure, such as an email already in use or a weak
                                // password, gets the same message; the cause goes only to the log.
                                Toast.makeText(this, "Authentication failed.",
                                        Toast.LENGTH_SHORT).show()
                            }
                        }
                // [END create_user_with_email]
            } else {
                Toast.makeText(this, "These passwords do not match", Toast.LENGTH_SHORT).show()
            }
        } else {
            Log.d("Tag", "No Email")
            // Reached when the email or the first name is empty.
            Toast.makeText(this, "Please write your email", Toast.LENGTH_SHORT).show()
        }

    }

}

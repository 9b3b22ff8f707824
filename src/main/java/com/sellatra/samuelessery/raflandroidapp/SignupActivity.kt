/*
 * Builds the signup screen and creates accounts. On start it loads the terms and privacy texts
 * from assets into one scrollable view, switched by a toggle, and fills the influencer spinner
 * with the keys of the "influencers" database node. signUp reads the form and checks it in order:
 * name, email, matching passwords, terms switch, then the year field. It stops with a toast at the
 * first failure, or else creates a Firebase Auth account. On success it writes records under
 * users/<uid> and influencers/<selected>/users/<uid>, then opens RaffleActivity. The spinner's
 * text is the link between the two halves.
 */
package com.sellatra.samuelessery.raflandroidapp

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class SignupActivity : AppCompatActivity() {

    /**
     * Null until onCreate assigns it; signUp dereferences it with !!, so signUp must only run
     * after onCreate.
     */
    private var mAuth: FirebaseAuth? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)

        // Starts the asynchronous influencer read; the spinner is filled later in the callback, so
        // the rest of setup is not held up.
        getInfluencers()

        Log.d("TAG", "Post Get Influencers")

        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance()

        val termsTextView = findViewById<TextView>(R.id.signupTermsTV)!!
        // Lets the long legal text scroll inside the TextView.
        termsTextView.movementMethod = ScrollingMovementMethod()

        //Collect the privacy and terms document text
        var termsString = ""
        var privacyString = ""
        // Both asset texts are read whole into strings once here, so the toggle below only swaps
        // text and never reads files again.
        this.application.assets.open("privacy.txt").apply {

            privacyString = String(readBytes(), Charsets.UTF_8)
            close()

        }

        this.application.assets.open("raflterms.txt").apply {
            termsString = String(readBytes(), Charsets.UTF_8)
            close()
        }
        // The terms text is shown until the toggle is first checked.
        termsTextView.text = termsString

        val termsToggle = findViewById<ToggleButton>(R.id.signupTermsToggleBtn)!!

        // Checked shows the privacy text; unchecked restores the terms text.
        termsToggle.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<TextView>(R.id.signupTermsTV)!!.text = privacyString
            } else {
                findViewById<TextView>(R.id.signupTermsTV)!!.text = termsString

            }

        }
    }


    private fun getInfluencers() {


        Log.d("TAG", "Start Influence Data Pull")


        //Collect Firebase Influencer Data


        val mFirebaseDatabase = FirebaseDatabase.getInstance()
        val mDatabaseReference : DatabaseReference = mFirebaseDatabase.reference
        var keyArray: Array<String?> = arrayOfNulls(2)

        // addValueEventListener fires once with the current data and again on every later change,
        // so each change rebuilds the spinner's adapter with the new key set.
        Log.d("TAG", "Begin Firebase Influencer Pull")
        //Read in the influencers
        mDatabaseReference.child("influencers").addValueEventListener(object: ValueEventListener {
            override fun onCancelled(error: DatabaseError)
            {
                Log.d("TAG", "Could not read data")

            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // A missing node lists no influencers.
                val map: HashMap<String, Any> = dataSnapshot.value as? HashMap<String, Any> ?: HashMap()

                Log.d("TAG", "${map.toString()}")

                // Only the node's keys are used, in the HashMap's iteration order, not the
                // database's order; their values are ignored.
                val influencerKeys = map.keys.toTypedArray()


                Log.d("TAG", "${keyArray.toString()}")
                Log.d("TAG", "Key Array Size : ${keyArray.size.toString()}")

                Log.d("TAG", "${keyArray.get(0).toString()}")

                Log.d("TAG", "Begin to populate spinner")
                populateSpinner(influencerKeys)

                }

            }
        )
    }


    fun populateSpinner (arr : Array<String>){

        Log.d("TAG", "Begin Spinner Population")

        val infArray = arrayOf("None")

        // The adapter shows arr's strings in arr's order, so a spinner position equals the arr
        // index that onItemSelected uses in arr[i].
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arr)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        val spinner = findViewById<Spinner>(R.id.influencerSpinner)
        spinner.adapter = adapter

        Log.d("TAG", "Set Listener")

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                // Shows the chosen influencer's name as a short toast on each selection.
                Toast.makeText(this@SignupActivity, arr[i], Toast.LENGTH_SHORT).show()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        }

    }

    //Begin signup process
    fun signUp (view: View){

        // The view parameter is not used; all input is read from the layout's fields.
        Log.d("TAG", "Begin Sign up Process")


        // All fields are read as plain strings at click time; dob is later stored exactly as
        // typed.
        val firstName = findViewById<TextView>(R.id.firstNameTV)!!.text.toString()
        val email: String = findViewById<TextView>(R.id.signupEmailTV)!!.text.toString()
        val password = findViewById<TextView>(R.id.signupPwTV)!!.text.toString()
        val passwordConfirm = findViewById<TextView>(R.id.confirmPwTV)!!.text.toString()
        val dob = findViewById<TextView>(R.id.dobTV)!!.text.toString()


        val mFirebaseDatabase = FirebaseDatabase.getInstance()
        val mDatabaseReference : DatabaseReference = mFirebaseDatabase.reference


        //Check the text fields
        Log.d("TAG", "Check Text View Strings")
        // Each failed check shows a toast and returns before any account is created.
        if (firstName.length == 0){
            Log.d("TAG", "No Name")
            Toast.makeText(this, "Please write your name", Toast.LENGTH_SHORT).show()
            return
        }
        if (email.length == 0){
            Log.d("Tag", "No Email")
            Toast.makeText(this, "Please write your email", Toast.LENGTH_SHORT).show()
            return
        }
        // Two empty passwords also match here; only unequal ones are rejected.
        if (password == passwordConfirm) {
            Log.d("TAG", "Passwords Match!")
            val termsSwitch = findViewById<Switch>(R.id.signupTermsSwitch)
            if (!termsSwitch.isChecked) {
                Log.d("TAG", "Terms declined")
                Toast.makeText(this, "You need to agree to the terms of service.", Toast.LENGTH_SHORT).show()
                return
            }
            Log.d("TAG", "Confirmed Terms")
            val ageStr = findViewById<TextView>(R.id.dobTV).text
            // Takes the date text from index 4 on; shorter text or a non-numeric rest counts as
            // year 0.
            val yearString = ageStr.drop(4).toString()
            Log.d("TAG", yearString)
            // Only years from 19 to 99 pass the check below; for example, "abcd25" gives 25 and
            // passes, "abcd18" gives 18 and is rejected, and "abcd" gives 0 and is rejected.
            val year = yearString.toIntOrNull() ?: 0

            //Check user age
            if (year >= 100 || year <= 18){
                Toast.makeText(this, "You need to be 18 to play.", Toast.LENGTH_SHORT).show()
                return
            }

            Log.d("TAG", "User is over 18")

            Log.d("TAG", "Get Influencer Choice")

            // The spinner's current text is both the stored influencer value and the child key
            // under influencers.
            val influencer: String = (findViewById<Spinner>(R.id.influencerSpinner)).selectedItem.toString()

            // Account creation is asynchronous, and the listener is tied to this activity;
            // passwordConfirm equals password here because only matching passwords reach this
            // point.
            Log.d("TAG", "Begin Firebase Auth")
            //Create Account
            this.mAuth!!.createUserWithEmailAndPassword(email, passwordConfirm)
                    .addOnCompleteListener(this) { task ->
                        if (task.isSuccessful) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d("TAG", "createUserWithEmail:success")
                            // After a successful create, currentUser is the new account, so its
                            // uid keys both database writes below.
                            val userId = mAuth!!.currentUser!!.uid


                            //Randomize referral code:
                            val referralCode =  (1000..9999).shuffled().last()
                            // The four-digit number comes from shuffling the range 1000..9999 and
                            // taking the last value; with firstName "Ana" and 4821, the code is
                            // "Ana4821".
                            val signupRC = firstName + referralCode.toString()

                            // Three tokens are granted unless the selected text is exactly "none";
                            // the count is stored as a string.
                            val numTokens = if( influencer == "none") {
                                0
                            } else 3

                            // Create a new user
                            val userMap =  mapOf(
                                "birthday" to dob,
                                "firstName" to firstName,
                                "lastName" to "none",
                                "referralCode" to signupRC,
                                "terms" to "true",
                                "privacy" to "true",
                                "tokenCount" to "${numTokens}",
                                "zip" to "none",
                                "address" to "none",
                                "country" to "none",
                                "influencer" to influencer
                            )
                            //Stores the user under its user id in the users table
                            mDatabaseReference.child("users").child(userId).setValue(userMap)


                            //Registers the user under the chosen influencer
                            val infData =   mapOf(
                                "active" to "true",
                                "email" to email
                            )
                            // Uses the same uid as the users write, so the two records can be
                            // matched.
                            mDatabaseReference.child("influencers").child(influencer).child("users").child(userId).setValue(infData)

                            // finish() takes the signup screen off the back stack, so Back from
                            // RaffleActivity does not return to the form.
                            finish()
                            val intent : Intent = Intent(this, RaffleActivity::class.java)
                            startActivity(intent)

                            Log.d("TAG", "Sign Up Success")

                        } else {
                            // If sign in fails, display a message to the user.
                            Log.d("TAG", "createUserWithEmail:failure", task.exception)
                            // The form keeps its input, so signUp can be tried again.
                            Toast.makeText(this, "Authentication failed.", Toast.LENGTH_SHORT).show()
                        }
                    }

        }else {
            Log.d("TAG", "Passwords do not match")
            Toast.makeText(this, "The passwords do not match", Toast.LENGTH_SHORT).show()
        }


    }




}

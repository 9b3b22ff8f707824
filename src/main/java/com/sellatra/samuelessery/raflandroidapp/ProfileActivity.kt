/*
 * Shows the signed-in user's profile. onCreate takes the uid and email from the launching intent.
 * When FirebaseAuth reports a current user, it calls getProfileData, which reads users/<uid> once,
 * caches the values in the activity's fields and fills the text views. editBtnTouched forwards
 * those cached fields and the uid to ProfileUpdateActivity. Until that single read returns, the
 * fields are still empty, so the edit screen would receive empty values.
 */
package com.sellatra.samuelessery.raflandroidapp

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import kotlinx.android.synthetic.main.activity_profile.*
import java.text.SimpleDateFormat
import java.util.Date

class ProfileActivity : AppCompatActivity() {
    private var mAuth: FirebaseAuth? = null
    /**
     * Cached copies of the user record. They stay empty until the listener in getProfileData
     * fires, and editBtnTouched sends whatever they hold at the moment it is pressed.
     */
    private var firstNameString = ""
    private var lastNameString = ""
    private var emailString = ""
    private var addressString = ""
    private var zipString = ""
    private var countrytString = ""
    private var winString = ""
    private var raflString = ""
    private var tokenString = ""
    private var uid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        // Read intent extras
        uid = getIntent().getStringExtra("INTENT_PROFILE_UID_STRING")
        emailString = getIntent().getStringExtra("INTENT_PROFILE_EMAIL_STRING")
        Log.d("TAG", uid)

        // Check if user is logged in
        var currentUserfb = FirebaseAuth.getInstance()
        // getProfileData runs only in the branch where a current Firebase user exists; with no
        // user the text views keep their layout defaults.
        if (currentUserfb.getCurrentUser() == null) {
            Log.d("TAG", "User logged into profile page")

        } else {
            Log.d("TAG", "User not logged into profile page")
            getProfileData()
        }
    }

    /**
     * Bound from the layout through its View parameter. The extras keys must match the ones
     * ProfileUpdateActivity reads. A last name missing from the database travels as "none", which
     * that screen shows as a placeholder.
     */
    fun editBtnTouched(view: View) {
        val intent = Intent(this, ProfileUpdateActivity::class.java)
        intent.run {
            putExtra("INTENT_EDIT_FIRST_NAME_STRING", firstNameString)
            putExtra("INTENT_EDIT_LAST_NAME_STRING", lastNameString)
            putExtra("INTENT_EDIT_ADDRESS_STRING", addressString)
            putExtra("INTENT_EDIT_ZIP_STRING", zipString)
            putExtra("INTENT_EDIT_COUNTRY_STRING", countrytString)
            putExtra("INTENT_EDIT_UID_STRING", uid)
        }
        startActivity(intent)
    }

    fun getProfileData() {
        Log.d("TAG", "Begin Get Raffle Data")

        // Access the DB
        var database: FirebaseDatabase = FirebaseDatabase.getInstance()
        var databaseReference = database.reference
        val productArray = arrayOf("productOne", "productTwo", "productThree")

        // Get Todays Date
        val todayDate = Date()
        val dateFormat = SimpleDateFormat("ddMMyy").format(todayDate)

        // One-shot read of users/<uid>: the listener fires once and is then dropped, so edits
        // saved in ProfileUpdateActivity appear only after another read.
        databaseReference.child("users").child(uid).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val post = dataSnapshot.value as HashMap<String, Any>
                // firstName has no fallback, so if the child is absent the field keeps its
                // previous value, which starts out empty.
                if (dataSnapshot.hasChild("firstName")) {
                    firstNameString = post["firstName"] as String
                }
                if (dataSnapshot.hasChild("lastName")) {
                    lastNameString = post["lastName"] as String
                } else { lastNameString = "none"}
                // wins and raffles are stored as maps, and the number of entries is what gets
                // shown. For example, a wins node with three children gives winString "3", and a
                // missing node gives "0".
                if (dataSnapshot.hasChild("wins")) {
                    val data = dataSnapshot.child("wins").value as HashMap<*, Any>
                    val size = data.size
                    winString = size.toString()
                } else { winString = "0"}
                if (dataSnapshot.hasChild("raffles")) {
                    val data = dataSnapshot.child("raffles").value as HashMap<*, Any>
                    val size = data.size
                    raflString = size.toString()
                } else { raflString = "0"}
                // Get User Data
                addressString = post["address"] as String
                countrytString = post["country"] as String
                zipString = post["zip"] as String
                tokenString = post["tokenCount"] as String

                // Apply to fields
                profileNameTV.text = "Name: $emailString"
                profileAddressTV.text = "Address: $addressString, $countrytString"
                profileCountryTV.text = "Country: $countrytString"
                profileZipTV.text = "Zip/Postal: $zipString"
                profileRaflsTV.text = "$raflString\nrafls"
                profileWinTV.text = "$winString\nwins"
                profileTokenTV.text = "$tokenString\ntokens"
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.d("TAG", "Could not read data")
            }
        })
    }
}

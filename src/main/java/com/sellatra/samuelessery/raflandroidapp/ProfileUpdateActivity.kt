/*
 * Lets the user edit their name, address, zip and country. onCreate fills the edit fields from the
 * extras ProfileActivity sends and keeps the uid. updateInfo, bound from the layout, writes the
 * field texts back to users/<uid>.
 */
package com.sellatra.samuelessery.raflandroidapp

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import kotlinx.android.synthetic.main.activity_profile_update.*

class ProfileUpdateActivity : AppCompatActivity() {
    private var mAuth: FirebaseAuth? = null
    // Set from the intent in onCreate; updateInfo uses it to address the user's node in the
    // database.
    var uid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_update)

        // Read intent extras
        val firstNameString = getIntent().getStringExtra("INTENT_EDIT_FIRST_NAME_STRING")
        val lastNameString = getIntent().getStringExtra("INTENT_EDIT_LAST_NAME_STRING")
        val addressString = getIntent().getStringExtra("INTENT_EDIT_ADDRESS_STRING")
        val zipString = getIntent().getStringExtra("INTENT_EDIT_ZIP_STRING")
        val countrytString = getIntent().getStringExtra("INTENT_EDIT_COUNTRY_STRING")
        uid = getIntent().getStringExtra("INTENT_EDIT_UID_STRING")

        // Set Fields
        editFirstNameTV.text = firstNameString

        // Both "none" (ProfileActivity's default for a missing last name) and a previously saved
        // placeholder show as "Please Update". Address, zip and country follow the same pattern,
        // while the first name is shown as it is.
        if (lastNameString == "none") {
            editLastNameTV.text= "Please Update"
        } else if (lastNameString == "Please Update") {
            editLastNameTV.text= "Please Update"
        } else {
            editLastNameTV.text= lastNameString
        }

        if (addressString == "none") {
            editAddressTV.text = "Please Update"
        } else if (addressString == "Please Update") {
            editAddressTV.text = "Please Update"
        } else {
            editAddressTV.text = addressString
        }

        if (zipString == "none") {
            editZipTV.text = "Please Update"
        } else if (zipString == "Please Update") {
            editZipTV.text = "Please Update"
        } else {
            editZipTV.text = zipString
        }

        if (countrytString == "none") {
            editCountryTV.text = "Please Update"
        } else if (countrytString == "Please Update") {
            editCountryTV.text = "Please Update"
        } else {
            editCountryTV.text = countrytString
        }
    }

    // Reads whatever text the fields hold, so an untouched placeholder is saved as "Please Update"
    // and is mapped back to the placeholder on the next edit.
    fun updateInfo(view: View) {
        val fn = editFirstNameTV.text.toString()
        val ln = editLastNameTV.text.toString()
        val ad = editAddressTV.text.toString()
        val zp = editZipTV.text.toString()
        val cn = editCountryTV.text.toString()
        val userInfo = mapOf(
            "firstName" to fn,
            "lastName" to ln,
            "address" to ad,
            "zip" to zp,
            "country" to cn
        )
        Log.d("TAG","Update User Info")
        // updateChildren merges only these five keys, so wins, raffles and tokenCount under the
        // same user stay as they are. No completion listener is attached, so this method does not
        // see the outcome of the write.
        var database: FirebaseDatabase = FirebaseDatabase.getInstance()
        var databaseReference = database.reference
        // Update User Info
        databaseReference.child("users").child(uid).updateChildren(userInfo)
    }
}

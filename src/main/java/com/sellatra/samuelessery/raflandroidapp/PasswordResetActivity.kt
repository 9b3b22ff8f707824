/*
 * Asks Firebase Authentication to email a password-reset link to the address typed in
 * signupEmailTV, then reports the outcome in a toast. onCreate must run first, because it fetches
 * the FirebaseAuth instance that sendResetEmail dereferences with !!, which throws if it is still
 * null.
 */
package com.sellatra.samuelessery.raflandroidapp

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.google.firebase.auth.FirebaseAuth

class PasswordResetActivity : AppCompatActivity() {
    /**
     * Stays null until onCreate assigns it.
     */
    private var mAuth : FirebaseAuth? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_reset)
        // Fetched once here and kept for the rest of the activity's life.
        mAuth = FirebaseAuth.getInstance()
    }

    // The reset button's handler: the email is read as the user typed it.
    fun sendResetEmail(view: View) {
        val signupEmail = findViewById<TextView>(R.id.signupEmailTV).text.toString()

        mAuth!!.sendPasswordResetEmail(signupEmail)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        Log.d("Tag", "Password Reset Successful")
                        // The listener runs after Firebase answers.
                        Toast.makeText(this, "Password reset email sent to " +signupEmail, Toast.LENGTH_SHORT).show()
                    }else{
                        Log.d("Tag", "Password Reset UnSuccessful")
                        // Every unsuccessful task reaches this branch, whatever its cause, and
                        // shows the same message.
                        Toast.makeText(this, "No account associated with " +signupEmail, Toast.LENGTH_SHORT).show()
                    }
                }
    }
}

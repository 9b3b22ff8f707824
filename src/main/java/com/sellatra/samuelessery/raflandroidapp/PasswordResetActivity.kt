package com.sellatra.samuelessery.raflandroidapp

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.TextView
import android.widget.Toast

import com.google.firebase.auth.FirebaseAuth

class PasswordResetActivity : AppCompatActivity() {
    private var mAuth : FirebaseAuth? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_reset)

        // The email is read from the layout while onCreate runs, before the user can edit it.
        val signupEmail = findViewById<TextView>(R.id.signupEmailTV).text as String

        mAuth = FirebaseAuth.getInstance()
        // The reset request is sent as soon as the screen opens, with no button press.
        mAuth!!.sendPasswordResetEmail(signupEmail)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        Log.d("Tag", "Password Reset Successful")
                        // The listener runs after Firebase answers, so the toast can appear after
                        // the screen has finished loading.
                        Toast.makeText(this, "Password reset email sent to " +signupEmail, Toast.LENGTH_SHORT).show()
                    }else{
                        Log.d("Tag", "Password Reset UnSuccessful")
                        // Every unsuccessful task shows this message, whatever the cause of the
                        // failure.
                        Toast.makeText(this, "No account associated with " +signupEmail, Toast.LENGTH_SHORT).show()
                    }
                }
    }
}

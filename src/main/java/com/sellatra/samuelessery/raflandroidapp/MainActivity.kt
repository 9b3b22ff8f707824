/*
 * Entry screen that signs users in and out through Firebase email/password authentication and
 * opens the sign-up or raffle screens. The public methods take a View, so the layout calls them as
 * click handlers. onCreate must run before signIn or signOut, because both dereference mAuth with
 * !!. A successful sign-in closes this activity and starts RaffleActivity, while a failure only
 * updates the status text.
 */
package com.sellatra.samuelessery.raflandroidapp

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.TextView

import com.google.firebase.auth.FirebaseAuth

class MainActivity : AppCompatActivity() {
    private var mAuth: FirebaseAuth? = null
    private var dailyRaffleArray: List<raflObject> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)


        //instantiate the auth
        mAuth = FirebaseAuth.getInstance()
    }

    fun moveToSignUpActivity(view: View){
        val intent = Intent(this, SignupFormActivity::class.java)
        startActivity(intent)
    }

    fun signOut(view: View){
        mAuth!!.signOut()
    }

    fun signIn(view:View){
        val email = findViewById(R.id.emailTV) as TextView
        val emailString = email.text.toString()
        val password = findViewById(R.id.signinPwTV) as TextView
        val pwString = password.text.toString()
        // The listener is tied to this activity, so it is removed if the activity stops before the
        // task completes.
        mAuth!!.signInWithEmailAndPassword(emailString, pwString).addOnCompleteListener(this) {
            if (it.isSuccessful) {
                Log.d("TAG", "Login Success")
                val loginStatus = findViewById(R.id.loginStatusTV) as TextView
                loginStatus.text = "Login Success"
                // Finishing before starting the next activity keeps the login screen off the back
                // stack, so Back from the raffle screen does not return here.
                finish()
                val intent = Intent(this, RaffleActivity::class.java)
                startActivity(intent)

            } else {
                Log.d("TAG", "Login Failure")
                val loginStatus = findViewById(R.id.loginStatusTV) as TextView
                loginStatus.text = "Login Fail"
            }
        }
    }
}

package com.sellatra.samuelessery.raflandroidapp

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.UUID

/** Runs what is posted to the main thread, as a device does between taps. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Lets background work (HTTP replies) reach the main thread until [done] holds, for at most 10 s. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        idle()
    }
}

fun read(path: String): Any? {
    var value: Any? = null
    FirebaseDatabase.getInstance().reference.child(path).addListenerForSingleValueEvent(object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            value = snapshot.value
        }

        override fun onCancelled(error: DatabaseError) {}
    })
    idle()
    return value
}

fun write(path: String, value: Any?) = FirebaseDatabase.getInstance().reference.child(path).setValue(value)

/** Creates an account with a fresh address, signed in, and returns its uid. */
fun signedInUser(email: String = newEmail(), password: String = "secret1"): String {
    FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password)
    return FirebaseAuth.getInstance().currentUser!!.uid
}

fun newEmail() = "user" + UUID.randomUUID().toString().take(8) + "@mail.com"

fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

fun Activity.tap(id: Int) {
    findViewById<TextView>(id).performClick()
    idle()
}

fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

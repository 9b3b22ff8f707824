package com.sellatra.samuelessery.raflandroidapp

import android.app.Activity
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.sun.net.httpserver.HttpServer
import giveaways.GiveawayServer
import org.robolectric.Robolectric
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

/** A giveaway as the API sends it; the daily feed has no active or endDate field. */
fun giveaway(name: String, type: String, order: String, active: String? = "active") =
        """{"name":"$name","price":"$9.99","description":"About $name","supplier":"$name Co","imgURL":"http:\/\/127.0.0.1\/$order.png",""" +
                """"website":"https:\/\/www.shop.example\/","order":"$order","type":"$type"""" +
                (if (active == null) "}" else ""","active":"$active","endDate":"12\/31"}""")

/** Serves [feeds] from the giveaways stand-in and points the app at it. */
fun serveGiveaways(feeds: Map<String, String>): HttpServer = GiveawayServer.start(feeds, 0).also {
    System.setProperty("giveaways.url", "http://127.0.0.1:${it.address.port}/")
}

val allFeeds = mapOf(
        "monthPackage" to giveaway("Desk", "monthlyGiveaways", "1"),
        "weekPackage" to giveaway("Earbuds", "weeklyGiveaways", "2"),
        "twoDayPackage" to giveaway("Lamp", "twoDayGiveaways", "3"),
        "sendBackTest" to giveaway("Mug", "dailyGiveaways", "4", active = null))

/** Signs a user in and opens the raffle list, as after a log-in, once [rows] giveaways are listed. */
fun raffleList(rows: Int): RaffleActivity {
    signedInUser()
    write("announcement", mapOf("secondary" to "Big prizes today"))
    val activity = Robolectric.buildActivity(RaffleActivity::class.java).setup().get()
    waitFor { activity.findViewById<ListView>(R.id.raffleListView).count == rows }
    return activity
}

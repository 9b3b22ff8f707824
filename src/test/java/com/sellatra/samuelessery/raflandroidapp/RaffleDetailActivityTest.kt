/*
 * Tests the raffle detail screen against the same local feed server. detail taps a row's Rafl
 * button on the raffle list and builds the detail screen from the intent that tap starts. answer
 * taps the raffle button and answers the ad dialog. entries rebuilds the database path that holds
 * the shown item's entries, from the item's type and order in allFeeds and the current date. The
 * tests read totals and keys under that path and under the user's record.
 */
package com.sellatra.samuelessery.raflandroidapp

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class RaffleDetailActivityTest {
    private val server = serveGiveaways(allFeeds)

    @After
    fun stop() = server.stop(0)

    /** Taps the Rafl button of the list's row [position] and opens the detail screen that it asks for. */
    private fun detail(position: Int, list: ListView = raffleList(4).findViewById(R.id.raffleListView)): RaffleDetailActivity {
        // Only the row's titleBtn is clicked, so the intent read next comes from that button, not
        // from a row tap.
        list.adapter.getView(position, null, list).findViewById<Button>(R.id.titleBtn).performClick()
        // The list's context is the raffle screen, so its next started intent is the one the
        // button asked for.
        val intent = shadowOf(list.context as RaffleActivity).nextStartedActivity
        return Robolectric.buildActivity(RaffleDetailActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun RaffleDetailActivity.answer(button: Int) {
        tap(R.id.raffleBtn)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Watch a quick ad for another chance at winning todays prize!",
                dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The positive button accepts the ad and the negative one declines it. The first test
        // shows that only the positive answer adds an entry.
        dialog.getButton(button).performClick()
        idle()
    }

    private fun RaffleDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Where the entries of the item on screen are counted: by the day, or by the month for monthly giveaways. */
    private fun RaffleDetailActivity.entries(): String {
        // Desk is treated as the monthly item, so its period is the month number with no padding.
        // Other items use six digits: the day, the month and then the two-digit year.
        val period = SimpleDateFormat(if (text(R.id.detailNameTV) == "Desk") "M" else "ddMMyy").format(Date())
        // Picks the feed whose JSON text contains the shown name in quotes, then pulls its type
        // and order out with regular expressions. A name that is in no feed throws
        // NoSuchElementException.
        val item = allFeeds.values.first { it.contains("\"${text(R.id.detailNameTV)}\"") }
        val type = Regex("\"type\":\"(\\w+)\"").find(item)!!.groupValues[1]
        val order = Regex("\"order\":\"(\\w+)\"").find(item)!!.groupValues[1]
        // For example, Mug with type dailyGiveaways and order 4 gives dailyGiveaways/<ddMMyy>/4.
        return "$type/$period/$order"
    }

    @Test
    fun aWatchedAdEntersTheRaffle() {
        val activity = detail(0)
        val name = activity.text(R.id.detailNameTV)
        assertEquals(listOf("$9.99", "About $name", "$name Co"),
                listOf(activity.text(R.id.detailPriceTV), activity.text(R.id.detailDescriptionTV), activity.text(R.id.detailSupplierTV)))
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val total = "${activity.entries()}/signups/$uid/total"

        activity.answer(DialogInterface.BUTTON_NEGATIVE)
        // After a decline the total does not exist. Each accepted ad then adds one, from 1 to 2.
        assertNull(read(total))
        activity.answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals("1", read(total))
        // Entering also adds a key for the product under the user's raffles map.
        assertTrue((read("users/$uid/raffles") as Map<*, *>).containsKey("productOne"))
        activity.answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals("2", read(total))
    }

    @Test
    fun theFourthRowEntersTooAndTheUserKeepsBothEntries() {
        val list = raffleList(4).findViewById<ListView>(R.id.raffleListView)
        detail(0, list).answer(DialogInterface.BUTTON_POSITIVE)
        // Both detail screens come from the same list, so they run for the same signed-in user.
        val activity = detail(3, list)
        activity.answer(DialogInterface.BUTTON_POSITIVE)
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        assertEquals("1", read("${activity.entries()}/signups/$uid/total"))
        // The entry from row 3 is the user's first for that item, so its total is 1, and the
        // user's raffles keep both products.
        assertEquals(setOf("productOne", "productFour"), (read("users/$uid/raffles") as Map<*, *>).keys)
    }

    @Test
    fun opensFromNewIntentAndEnters() {
        // A fresh signed-in user, so this Desk total starts from nothing.
        val uid = signedInUser()
        val desk = raflObject("Desk", "About Desk", "$9.99", "Desk Co", "", "http://127.0.0.1/1.png", "12/31",
                "https://www.shop.example/", "active", "1", "monthlyGiveaways")
        val activity = Robolectric.buildActivity(RaffleDetailActivity::class.java,
                RaffleDetailActivity.newIntent(RuntimeEnvironment.getApplication(), desk)).setup().get()
        assertEquals("Desk", activity.text(R.id.detailNameTV))
        activity.answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals("1", read("${activity.entries()}/signups/$uid/total"))
    }

    @Test
    fun likeStoresTheTimeAndBuyOpensTheStore() {
        val activity = detail(1)
        activity.tap(R.id.likeBtn)
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // A like stores a map with a time key under the item's likes path for the user.
        assertTrue((read("${activity.entries()}/likes/$uid") as Map<*, *>).containsKey("time"))
        activity.tap(R.id.buyBtn)
        assertEquals(StoreActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}

/*
 * Tests the raffle list screen against a local server, made by serveGiveaways, that returns the
 * giveaway feeds; stop shuts it down after each test. rows reads each row's title, description and
 * subtitle through the list adapter, and menu opens the navigation drawer and clicks an item by
 * its label. The tests cover listing the feeds and a pull to refresh, feeds that are not listed,
 * an unreachable server, a row tap, and each drawer item.
 */
package com.sellatra.samuelessery.raflandroidapp

import android.support.v4.widget.DrawerLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RaffleActivityTest {
    /**
     * A var because one test replaces it with a server for other feeds, and stop then shuts down
     * whichever server is current.
     */
    private var server = serveGiveaways(allFeeds)

    @After
    fun stop() = server.stop(0)

    private fun rows(activity: RaffleActivity): List<List<String>> {
        val list = activity.findViewById<ListView>(R.id.raffleListView)
        return (0 until list.count).map { position ->
            val row = list.adapter.getView(position, null, list)
            listOf(R.id.cellTitleTV, R.id.cellTitleDescriptionTV, R.id.cellSubTitleTV).map { row.findViewById<TextView>(it).text.toString() }
        }
    }

    /**
     * Flattens the view tree depth first, with each view before its descendants.
     */
    private fun views(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** Opens the menu drawer and taps the item named [name]. */
    private fun RaffleActivity.menu(name: String) {
        val root = window.decorView
        // Opens the drawer without animation, so after idle its items are already in the view
        // tree.
        views(root).filterIsInstance<DrawerLayout>().first().openDrawer(Gravity.START, false)
        idle()
        var item = views(root).first { it is TextView && it.text.toString() == name }
        // Climbs from the label up to the ancestor whose parent is the RecyclerView, and the click
        // goes to that row view.
        while (item.parent !is RecyclerView) item = item.parent as View
        item.performClick()
        idle()
    }

    @Test
    fun listsTheFeedsUnderTheAnnouncementAndKeepsThemOnRefresh() {
        val activity = raffleList(4)
        assertEquals("Big prizes today", activity.findViewById<TextView>(R.id.raffleTextView).text.toString())
        // Compared as sets, so the content of the four rows is checked but not their order.
        assertEquals(setOf(listOf("Desk Co", "Desk", "Rafl Ends 12/31"), listOf("Earbuds Co", "Earbuds", "Rafl Ends 12/31"),
                listOf("Lamp Co", "Lamp", "Rafl Ends 12/31"), listOf("Mug Co", "Mug", "Rafl Ends Ends At Midnight")),
                rows(activity).toSet())

        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        refresh.isRefreshing = true
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called directly, as a swipe would call it.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // After the refresh the list still has four rows and the refreshing indicator is off.
        assertEquals(4, rows(activity).size)
        assertTrue(!refresh.isRefreshing)
    }

    @Test
    fun leavesOutInactiveAndEmptyFeeds() {
        server.stop(0)
        // Desk is marked inactive and Mug's active value is null, and only the Mug row is
        // expected.
        server = serveGiveaways(mapOf("monthPackage" to giveaway("Desk", "monthlyGiveaways", "1", active = "inactive"),
                "sendBackTest" to giveaway("Mug", "dailyGiveaways", "4", active = null)))
        val activity = raffleList(1)
        // The short sleep gives the fetches from the local server time to finish before idle and
        // the row check.
        Thread.sleep(300)
        idle()
        assertEquals(listOf(listOf("Mug Co", "Mug", "Rafl Ends Ends At Midnight")), rows(activity))
    }

    @Test
    fun unreachableFeedsLeaveTheListEmpty() {
        server.stop(0)
        // With the server stopped, no feed can be fetched, and the list is expected to stay empty.
        val activity = raffleList(0)
        Thread.sleep(500)
        idle()
        assertEquals(0, rows(activity).size)
    }

    @Test
    fun aRowTapOpensItsDetail() {
        val activity = raffleList(4)
        val list = activity.findViewById<ListView>(R.id.raffleListView)
        // Taps position 2. The detail intent carries the position as the string "2" and the name
        // taken from that row's description view.
        list.performItemClick(list.getChildAt(2), 2, 2)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(RaffleDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("2", intent.getStringExtra("INTENT_SELECTION_STRING"))
        assertEquals(rows(activity)[2][1], intent.getStringExtra("INTENT_NAME_STRING"))
    }

    @Test
    fun theMenuOpensProfileStoreAndAboutAndSignsOut() {
        val activity = raffleList(4)
        val user = FirebaseAuth.getInstance().currentUser!!
        activity.menu("Profile")
        val profile = shadowOf(activity).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, profile.component!!.className)
        assertEquals(user.uid, profile.getStringExtra("INTENT_PROFILE_UID_STRING"))
        assertEquals(user.email, profile.getStringExtra("INTENT_PROFILE_EMAIL_STRING"))
        activity.menu("Store")
        assertEquals(StoreActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.menu("About")
        assertEquals(AboutActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.menu("Home")
        // Home starts no activity, so nextStartedActivity is null.
        assertNull(shadowOf(activity).nextStartedActivity)
        activity.menu("Sign Out")
        assertNull(FirebaseAuth.getInstance().currentUser)
        // Sign Out clears the Firebase user and finishes the list screen.
        assertTrue(activity.isFinishing)
    }
}

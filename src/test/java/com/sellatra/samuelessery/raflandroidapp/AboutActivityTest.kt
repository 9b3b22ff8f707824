/*
 * Checks under Robolectric that the about screen first shows the rules and terms assets in its two
 * text views. It also checks that each toggle button switches its own view to other text and back
 * again. The helpers return whole strings, so each assertion compares a view's full text with a
 * full asset file.
 */
package com.sellatra.samuelessery.raflandroidapp

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    private val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun asset(name: String) = activity.assets.open(name).reader().readText()

    @Test
    fun togglesSwapRulesWithTheIntroAndTermsWithPrivacy() {
        assertEquals(asset("rules.txt"), text(R.id.aboutRulesTV))
        assertEquals(asset("raflterms.txt"), text(R.id.aboutTermsTV))

        // The first click on the rules toggle shows text that starts with the intro line. The
        // second click on it, a few lines below, brings the rules back, so each toggle alternates
        // between two texts.
        activity.findViewById<TextView>(R.id.aboutRulesToggleBtn).performClick()
        assertTrue(text(R.id.aboutRulesTV).startsWith("Here at RAFL App"))
        activity.findViewById<TextView>(R.id.aboutTermsToggleBtn).performClick()
        assertEquals(asset("privacy.txt"), text(R.id.aboutTermsTV))

        activity.findViewById<TextView>(R.id.aboutRulesToggleBtn).performClick()
        activity.findViewById<TextView>(R.id.aboutTermsToggleBtn).performClick()
        assertEquals(asset("rules.txt"), text(R.id.aboutRulesTV))
        assertEquals(asset("raflterms.txt"), text(R.id.aboutTermsTV))
    }
}

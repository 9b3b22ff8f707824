/*
 * Steps through the onboarding pages under Robolectric. On each page it checks the title, the
 * description and the window background colour, and it checks which screen the next, previous and
 * finish buttons open. Pages one and two take their text from the activity's descripArray, and
 * pages three and four take theirs from the terms and privacy assets. A fifth page follows, with a
 * Finish label and a white background.
 */
package com.sellatra.samuelessery.raflandroidapp

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardActivityTest {
    private val activity = Robolectric.buildActivity(OnboardActivity::class.java).setup().get()
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun asset(name: String) = activity.assets.open(name).reader().readText()
    /**
     * Reads the decor view's background colour. The cast throws ClassCastException unless that
     * background is a ColorDrawable.
     */
    private fun background() = (activity.window.decorView.background as ColorDrawable).color
    /**
     * Null when nothing has been started since the last call, because Robolectric's
     * nextStartedActivity removes each intent as it returns it.
     */
    private fun nextStarted() = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun nextWalksThePagesAndFinishOpensTheSignupForm() {
        val pages = listOf(
                Triple("Welcome to Rafl!", activity.descripArray[0], "#9bc8b0"),
                Triple("How it works?", activity.descripArray[1], "#4b74b4"),
                Triple("Please agree to our Terms", asset("raflterms.txt"), "#de7167"),
                Triple("Please agree to our Privacy", asset("privacy.txt"), "#ebc56b"))
        for ((index, page) in pages.withIndex()) {
            // The first page is already showing after setup, so next is clicked only from the
            // second entry on: four pages take three clicks.
            if (index > 0) activity.findViewById<TextView>(R.id.onboardNextBtn).performClick()
            assertEquals(page.first, text(R.id.onboardTitleTextView))
            assertEquals(page.second, text(R.id.onboardDescriptionTextView))
            assertEquals(Color.parseColor(page.third), background())
        }
        activity.findViewById<TextView>(R.id.onboardNextBtn).performClick()
        assertEquals("Update your profile!", text(R.id.onboardTitleTextView))
        assertEquals("Finish", text(R.id.onboardFinishBtn))
        assertEquals(Color.WHITE, background())

        activity.findViewById<TextView>(R.id.onboardFinishBtn).performClick()
        assertEquals(SignupFormActivity::class.java.name, nextStarted())
    }

    @Test
    fun backStepsBackAndOnTheFirstPageOpensTheSignupForm() {
        activity.findViewById<TextView>(R.id.onboardNextBtn).performClick()
        activity.findViewById<TextView>(R.id.onboardPrevBtn).performClick()
        assertEquals("Welcome to Rafl!", text(R.id.onboardTitleTextView))
        assertEquals(null, nextStarted())

        // On the first page, back has no earlier page to return to, so it opens the sign-up form
        // instead.
        activity.findViewById<TextView>(R.id.onboardPrevBtn).performClick()
        assertEquals(SignupFormActivity::class.java.name, nextStarted())
    }
}

/*
 * Looks up the app's launcher activity through the package manager and builds it under
 * Robolectric. It then prints the activity's class name and the onboarding title, description and
 * next button label.
 */
package com.sellatra.samuelessery.raflandroidapp

import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Not a test: the README's start command. Starts the app from its launcher and prints its first screen. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // The cast is unchecked, so the launcher class is built whatever it is; the view ids read
        // below belong to the onboarding layout.
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<OnboardActivity>, launch).setup().get()
        println("Started ${activity.javaClass.simpleName}")
        println(activity.findViewById<TextView>(R.id.onboardTitleTextView).text)
        println(activity.findViewById<TextView>(R.id.onboardDescriptionTextView).text)
        println("[" + activity.findViewById<TextView>(R.id.onboardNextBtn).text + "]")
    }
}

/*
 * Builds the store screen with and without a website extra, then uses the WebView shadow to check
 * which URL was loaded last. Without the extra the shop's front page loads, with
 * INTENT_WEBSITE_STRING the given address loads, and JavaScript must be enabled.
 */
package com.sellatra.samuelessery.raflandroidapp

import android.content.Intent
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoreActivityTest {
    @Test
    fun loadsTheShopPageWithJavaScriptOn() {
        val activity = Robolectric.buildActivity(StoreActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.storeWebView)
        assertEquals("https://www.shop.example/", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
    }

    @Test
    fun loadsTheWebsiteThatItIsGiven() {
        // The extra carries the page address, and the screen must load it in place of the front
        // page.
        val intent = Intent(RuntimeEnvironment.getApplication(), StoreActivity::class.java).putExtra("INTENT_WEBSITE_STRING", "https://www.shop.example/desk")
        val activity = Robolectric.buildActivity(StoreActivity::class.java, intent).setup().get()
        assertEquals("https://www.shop.example/desk", shadowOf(activity.findViewById<WebView>(R.id.storeWebView)).lastLoadedUrl)
    }
}

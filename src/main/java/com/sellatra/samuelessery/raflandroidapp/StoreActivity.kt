/*
 * Shows a web page in a WebView with JavaScript and automatic image loading turned on. The address
 * comes from the INTENT_WEBSITE_STRING extra.
 */
package com.sellatra.samuelessery.raflandroidapp

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView

class StoreActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store)

        val website = intent.getStringExtra("INTENT_WEBSITE_STRING")

        val myWebView: WebView = findViewById(R.id.storeWebView)
        myWebView.settings.loadsImagesAutomatically = true
        myWebView.settings.javaScriptEnabled = true
        // The page shown is the website given, else this fixed address.
        myWebView.loadUrl(website ?: "https://www.shop.example/")

    }


}

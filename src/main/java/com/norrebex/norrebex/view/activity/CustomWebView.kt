/*
 * Shows one web page, taken from the "url" intent extra, in a WebView with JavaScript on, zoom off
 * and the cache bypassed. The back button walks the page history before it closes the activity.
 */
package com.norrebex.norrebex.view.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.norrebex.norrebex.R

class CustomWebView: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        val url = intent.getStringExtra("url")
        // A url that names its scheme is loaded as it is; one without a scheme over https.
        findViewById<WebView>(R.id.web).loadUrl(if (url?.contains("://") == true) url else "https://" + url)

        findViewById<WebView>(R.id.web).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.web).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.web).settings.javaScriptCanOpenWindowsAutomatically = true
        findViewById<WebView>(R.id.web).settings.builtInZoomControls = false
        // With multiple windows unsupported, links that ask for a new window load in this same
        // view.
        findViewById<WebView>(R.id.web).settings.setSupportMultipleWindows(false)
        findViewById<WebView>(R.id.web).settings.setSupportZoom(false)
        findViewById<WebView>(R.id.web).settings.blockNetworkImage = false
        findViewById<WebView>(R.id.web).settings.loadsImagesAutomatically = true
        findViewById<WebView>(R.id.web).settings.useWideViewPort = true
        // LOAD_NO_CACHE fetches every load from the network instead of the cache.
        findViewById<WebView>(R.id.web).settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        findViewById<WebView>(R.id.web).webViewClient = WebViewClient()
    }

    /**
     * Back first steps through the WebView's history; only when there is no earlier page does the
     * activity close.
     */
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.web).canGoBack()) {
            findViewById<WebView>(R.id.web).goBack()
        } else {
            super.onBackPressed()
        }
    }
}

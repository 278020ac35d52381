/*
 * Builds the main screen, in which a VisorWebView sits inside a pull-to-refresh layout next to a
 * progress bar. Load progress drives both the bar and the refresh spinner, a pull reloads the
 * page, and the start address loads last, once all the wiring is in place.
 */
package com.ralremex.visor

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class MainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The !! makes a missing view id fail right here in onCreate instead of later, at first
        // use.
        val webView = findViewById<VisorWebView>(R.id.visor_webview)!!
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)!!
        val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!

        webView.initialize(this)

        // The progress bar follows the load and hides, with the refresh spinner, when it ends
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                progressBar.progress = newProgress
                // For example, progress 40 shows the bar at 40, while 100 hides it.
                progressBar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
                // Ending the spinner here, not in the refresh listener, keeps it turning until the
                // reloaded page reaches 100.
                if (newProgress == 100) swipeRefresh.isRefreshing = false
            }
        }

        swipeRefresh.setOnRefreshListener { webView.reload() }

        webView.loadUrl("https://primary-site.example/")
    }
}

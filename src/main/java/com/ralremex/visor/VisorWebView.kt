/*
 * Configures a WebView for a JavaScript web app, limits in-app navigation to a fixed set of hosts
 * and their subdomains, and replaces failed page loads with a local retry page. Settings and the
 * navigation client take effect only once initialize is called after construction; until then the
 * view behaves as a default WebView. On a main-frame load error, the client calls loadErrorPage,
 * which shows inline HTML based at the failed address.
 */
package com.ralremex.visor

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be
 * created from code or inflated from an XML layout.
 */
class VisorWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Entries are matched exactly or as a dot-separated suffix, so a listed domain also admits
         * every subdomain under it.
         */
        private val ALLOWED_HOSTS = setOf(
            "primary-site.example",
            "partner-site.example",
            "merch-site.example",
            "community-site.example",
            "records-site.example",
            "league-site.example",
            "www.youtube.com",
            "youtube.com",
            "www.twitch.tv",
            "twitch.tv",
            "player.twitch.tv"
        )
    }

    fun initialize(activity: MainActivity) {
        settings.apply {
            // JavaScript required for VISOR functionality
            javaScriptEnabled = true

            // Storage
            domStorageEnabled = true

            // Media autoplay
            mediaPlaybackRequiresUserGesture = false

            // File access — disabled
            allowFileAccess = false
            allowContentAccess = false

            // Mixed content — never allowed
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

            // Default cache behaviour
            cacheMode = WebSettings.LOAD_DEFAULT

            // Database storage
            databaseEnabled = true

            // Zoom and viewport
            setSupportZoom(true)
            // Built-in zoom turned on with its on-screen controls hidden leaves pinch-to-zoom as
            // the only way to zoom.
            builtInZoomControls = true
            displayZoomControls = false
            // The wide viewport makes the page's viewport meta tag apply, and overview mode starts
            // a page zoomed out to fit the screen width.
            loadWithOverviewMode = true
            useWideViewPort = true

            // User agent — identify as VISOR app
            userAgentString = "$userAgentString VISOR-Android/1.0"
        }

        // Keep navigation on allowed hosts and show an error page when the main frame fails
        webViewClient = object : WebViewClient() {
            // Returning true cancels the navigation and returning false lets this WebView load it
            // in place; a blocked link simply does nothing.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Allow the listed hosts and their subdomains; block everything else
                val host = request?.url?.host ?: return false
                // The leading dot stops look-alike names: "m.youtube.com" passes because it ends
                // with ".youtube.com", while "notyoutube.com" matches neither test and is blocked.
                return !ALLOWED_HOSTS.any { host == it || host.endsWith(".$it") }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                Log.e("VISOR", "WebView error: ${error?.description}")
                // Only main-frame failures replace the page; failed images, scripts or frames are
                // only logged.
                if (request?.isForMainFrame == true) {
                    // The equality check with true smart-casts request to non-null, so its url can
                    // be read without a safe call.
                    loadErrorPage(request.url.toString())
                }
            }
        }

        // Enable hardware acceleration
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    private fun loadErrorPage(failedUrl: String) {
        // trimIndent removes the shared leading indentation of the raw string before the HTML is
        // loaded.
        val errorHtml = """
            <!DOCTYPE html>
            <html>
            <head>
                <meta name="viewport" content="width=device-width, initial-scale=1.0">
                <style>
                    body {
                        background: #0a0b0f;
                        color: #00f2ff;
                        font-family: monospace;
                        display: flex;
                        flex-direction: column;
                        align-items: center;
                        justify-content: center;
                        height: 100vh;
                        margin: 0;
                        text-align: center;
                    }
                    .code { font-size: 48px; margin-bottom: 16px; }
                    .msg { font-size: 14px; opacity: 0.6; margin-bottom: 24px; }
                    button {
                        background: rgba(0,242,255,0.1);
                        border: 1px solid #00f2ff;
                        color: #00f2ff;
                        padding: 12px 24px;
                        font-family: monospace;
                        font-size: 12px;
                        text-transform: uppercase;
                        cursor: pointer;
                    }
                </style>
            </head>
            <body>
                <div class="code">SIGNAL_LOST</div>
                <div class="msg">Unable to establish uplink to VISOR servers.</div>
                <button onclick="location.href = document.baseURI">RETRY_CONNECTION</button>
            </body>
            </html>
        """.trimIndent()

        // The failed address is the page's base URL, so the retry button loads that site again.
        loadDataWithBaseURL(failedUrl, errorHtml, "text/html", "UTF-8", null)
    }
}

/*
 * Robolectric tests that run MainActivity and SplashActivity on the JVM and check them through the
 * WebView shadow, which records loads, reloads and the chrome client. They cover the splash
 * hand-off, the start address and settings, which hosts may load, the error page, and the progress
 * and pull-to-refresh wiring. JUnit makes a new instance for each test, so every test gets a fresh
 * activity from the field initializers. A hand-built WebResourceRequest feeds URLs straight into
 * the WebView's client, so navigation and error handling run without any network.
 */
package com.ralremex.visor

import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.widget.ProgressBar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VisorTest {

    /**
     * setup() takes the activity through create, start and resume, so the client wiring and the
     * first loadUrl are done before any test reads these fields.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val webView = activity.findViewById<VisorWebView>(R.id.visor_webview)!!
    private val browser = shadowOf(webView)

    /**
     * Only the URL and the main-frame flag vary; the other members return fixed values.
     */
    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * shouldOverrideUrlLoading returns true to block a navigation, so the negation means the
     * WebView would load the URL itself.
     */
    private fun allowed(url: String) = !webView.webViewClient.shouldOverrideUrlLoading(webView, request(url))

    @Test
    fun splashOpensMainActivityAndFinishes() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Idling the main looper for 2 seconds passes the 1500 ms delay, which runs the posted
        // start-and-finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun mainActivityLoadsStartAddressWithVisorSettings() {
        assertEquals("https://primary-site.example/", browser.lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        // Only the suffix is checked, so whatever comes before it in the user agent may vary.
        assertTrue(webView.settings.userAgentString.endsWith("VISOR-Android/1.0"))
    }

    @Test
    fun onlyAllowedHostsAndTheirSubdomainsLoad() {
        // A listed host and its subdomain pass, but a host that only ends with the same letters is
        // refused, so matching must stop at a dot boundary; about:blank, which has no host, still
        // loads.
        assertTrue(allowed("https://twitch.tv/live"))
        assertTrue(allowed("https://m.twitch.tv/"))
        assertFalse(allowed("https://eviltwitch.tv/"))
        assertFalse(allowed("https://unknown.example/"))
        assertTrue(allowed("about:blank"))
    }

    @Test
    fun failedPageShowsSignalLostThatRetriesTheFailedAddress() {
        // A failing sub-resource (main frame false) must leave the page alone, so nothing is
        // loaded as data; the error is passed as null in both calls.
        webView.webViewClient.onReceivedError(webView, request("https://primary-site.example/a.png", false), null)
        assertEquals(null, browser.lastLoadDataWithBaseURL)

        webView.webViewClient.onReceivedError(webView, request("https://partner-site.example/news"), null)
        // The error page uses the failed address as its base URL, so a script reading
        // document.baseURI can retry that address.
        val page = browser.lastLoadDataWithBaseURL
        assertTrue(page.data.contains("SIGNAL_LOST"))
        assertTrue(page.data.contains("document.baseURI"))
        assertEquals("https://partner-site.example/news", page.baseUrl)
    }

    @Test
    fun progressBarFollowsLoadAndHidesWhenDone() {
        val progressBar = activity.findViewById<ProgressBar>(R.id.progress_bar)!!
        // Calling the chrome client directly stands in for WebView progress events; 40 is below
        // 100, so the bar stays visible.
        browser.webChromeClient.onProgressChanged(webView, 40)
        assertEquals(40, progressBar.progress)
        assertEquals(View.VISIBLE, progressBar.visibility)
        browser.webChromeClient.onProgressChanged(webView, 100)
        assertEquals(View.GONE, progressBar.visibility)
    }

    @Test
    fun pullToRefreshReloadsAndStopsWhenLoaded() {
        val swipeRefresh = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!
        // A touch down at y 0, a move to 800 and a release at 800 make a drag long enough to start
        // a refresh.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 800f, MotionEvent.ACTION_UP to 800f)) {
            swipeRefresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
        assertTrue(swipeRefresh.isRefreshing)
        // Robolectric draws no frames, so the animation of the spinner (the drag brought it in front
        // of the WebView) is ended by hand: its end runs the refresh listener
        ReflectionHelpers.callInstanceMethod<Unit>(swipeRefresh.getChildAt(1), "onAnimationEnd")
        // The listener ran once, giving exactly one reload.
        assertEquals(1, browser.reloadInvocations)
        // Progress 100 stops the spinner, the same path a finished reload takes.
        browser.webChromeClient.onProgressChanged(webView, 100)
        assertFalse(swipeRefresh.isRefreshing)
    }
}

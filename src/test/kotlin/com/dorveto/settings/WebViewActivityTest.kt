/*
 * Checks WebViewActivity, started the way the FAQ row starts it. Online, it loads the bundled FAQ
 * page at the language's anchor and hides the offline view. Offline, it loads nothing and shows
 * the offline view, and retry loads the page once a network is back. Connectivity is switched
 * through Robolectric's ConnectivityManager shadow.
 */
package com.dorveto.settings

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import com.dorveto.Activity.WebViewActivity
import com.dorveto.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The web view: the FAQ's local page loads; offline it shows the offline view, and retry loads the page. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The Intent the FAQ row builds for the language "en". */
    private fun faqIntent() = Intent(app, WebViewActivity::class.java)
        .putExtra("urlPath", app.getString(R.string.faq_url) + "-en")
        .putExtra("activityTitle", app.getString(R.string.faqAndSupport))

    @Test
    fun showsTheLocalFaqPage() {
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, faqIntent()).setup().get()
        val url = shadowOf(activity.binding.webView).lastLoadedUrl
        // The urlPath extra ends up as the asset page faq.html with the anchor lang-en.
        assertEquals("file:///android_asset/faq.html#lang-en", url)
        // the page the setting points at ships with the app and holds the language's section
        val page = activity.assets.open("faq.html").bufferedReader().readText()
        assertTrue(page.contains("id=\"lang-en\""))
        assertEquals(app.getString(R.string.faqAndSupport), activity.binding.titleText.text.toString())
        assertEquals(View.GONE, activity.binding.noInternetLayout.visibility)
    }

    @Test
    fun offlineShowsOfflineViewAndRetryLoads() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The current network info is kept so it can be put back after the offline part.
        val online = connectivity.activeNetworkInfo
        // With null active network info, the activity sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, faqIntent()).setup().get()
        assertEquals(View.VISIBLE, activity.binding.noInternetLayout.visibility)
        // Offline, nothing is loaded into the WebView.
        assertNull(shadowOf(activity.binding.webView).lastLoadedUrl)

        shadowOf(connectivity).setActiveNetworkInfo(online)
        // With the network back, retry loads the same URL and hides the offline view.
        activity.binding.retryButton.performClick()
        assertEquals("file:///android_asset/faq.html#lang-en", shadowOf(activity.binding.webView).lastLoadedUrl)
        assertEquals(View.GONE, activity.binding.noInternetLayout.visibility)
    }
}

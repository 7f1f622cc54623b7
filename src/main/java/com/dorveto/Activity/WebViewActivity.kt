/*
 * Shows a web page given by the urlPath extra under a toolbar titled from the activityTitle extra.
 * onCreate hides the offline and progress views, then either calls loadPage when the network is
 * available or shows the offline layout, whose retry button calls loadPage again. loadPage turns
 * on JavaScript, starts loading the URL, and installs a WebChromeClient that shows the progress
 * bar only in the middle of a load.
 */
package com.dorveto.Activity

import android.annotation.SuppressLint
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.os.Bundle
import android.widget.LinearLayout
import com.google.android.material.appbar.AppBarLayout
import app.listeners.BaseShareActivity
import app.ui.WebViewBinding
import com.dorveto.Utils.Constants

class WebViewActivity : BaseShareActivity() {

    companion object {
        const val NO_INDEX = 0
    }

    /**
     * Set once from the extras in onCreate and read by every loadPage call, including retries.
     */
    var urlPath: String = ""

    // Inflates the layout and looks up its views; a missing view ends in an exception naming its id.
    val binding: WebViewBinding by lazy(LazyThreadSafetyMode.NONE) {
        val view = layoutInflater.inflate(2131558447, null, false)
        var id = 2131361951
        run findViews@{
            view.findViewById<View>(id) as AppBarLayout? ?: return@findViews
            id = 2131362032
            val retryButton = view.findViewById<View>(id) as AppCompatButton? ?: return@findViews
            id = 2131362536
            val noInternetLayout = view.findViewById<View>(id) as LinearLayout? ?: return@findViews
            id = 2131362747
            val progressBar = view.findViewById<View>(id) as ProgressBar? ?: return@findViews
            id = 2131362975
            view.findViewById<View>(id) as AppCompatTextView? ?: return@findViews
            id = 2131362984
            val titleText = view.findViewById<View>(id) as AppCompatTextView? ?: return@findViews
            id = 2131363043
            val toolbar = view.findViewById<View>(id) as Toolbar? ?: return@findViews
            id = 2131363135
            val webView = view.findViewById<View>(id) as WebView? ?: return@findViews
            // The root is cast without a null check, so a layout whose root is not a
            // ConstraintLayout throws ClassCastException rather than the message below.
            return@lazy WebViewBinding(
                view as ConstraintLayout, retryButton, noInternetLayout, progressBar, titleText, toolbar,
                webView
            )
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(binding.root)
        // A missing urlPath key gives an empty string, but an intent with no extras at all throws
        // a NullPointerException.
        urlPath = intent.extras!!.getString("urlPath", "")
        setSupportActionBar(binding.toolbar)
        binding.titleText.text = intent.extras!!.getString("activityTitle", "")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle("")
        // Retry calls loadPage directly, with no connectivity check, and takes the offline view
        // off the page.
        binding.retryButton.setOnClickListener {
            loadPage()
            binding.noInternetLayout.visibility = View.GONE
        }
        // Both views start hidden, so the branch below alone decides what shows first.
        binding.noInternetLayout.visibility = View.GONE
        binding.progressBar.visibility = View.GONE
        if (Constants.AppUtils.isNetworkAvailable(activity)) {
            loadPage()
            binding.noInternetLayout.visibility = View.GONE
            binding.progressBar.visibility = View.GONE
        } else {
            // When offline, the progress bar stays hidden and nothing loads until retry is tapped.
            binding.noInternetLayout.visibility = View.VISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each call sets the settings again and replaces any earlier WebChromeClient with a new one,
     * so repeated retries leave one client in place.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun loadPage() {
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.loadUrl(this.urlPath)
        binding.webView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView?, i: Int) {
                super.onProgressChanged(webView, i)
                // Progress runs from 0 to 100: at 5 the bar is hidden, at 50 it is shown, and at
                // 85 or 100 it is hidden again.
                if (6 <= i && i < 85) {
                    binding.progressBar.visibility = View.VISIBLE
                } else {
                    binding.progressBar.visibility = View.GONE
                }
            }
        })
    }
}

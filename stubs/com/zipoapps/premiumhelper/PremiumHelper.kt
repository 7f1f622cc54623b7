// Stand-in for the PremiumHelper SDK (ads, rate dialog, relaunch/paywall, remote config), which is an
// outside service and not rebuilt. Premium is never granted: hasActivePurchase() is false unless a
// test sets `purchased` itself.
package com.zipoapps.premiumhelper

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.fragment.app.FragmentManager

/**
 * initialize must run before getInstance, which throws otherwise, and each call replaces the
 * single instance. Paywall, rate-dialog and happy-moment requests are only recorded or counted,
 * for tests to read. onMainActivityBackPressed always lets the screen close. startMainActivity
 * does nothing when the configuration names no main activity, and otherwise passes on the calling
 * intent's extras.
 */
class PremiumHelperConfiguration private constructor(val mainActivityClass: Class<out Activity>?) {
    class Builder {
        private var mainActivityClass: Class<out Activity>? = null
        fun mainActivityClass(cls: Class<out Activity>) = apply { mainActivityClass = cls }
        fun build() = PremiumHelperConfiguration(mainActivityClass)
    }
}

/** Remote config: a value comes from the JVM system property of the same name, else the default. */
class RemoteConfig {
    fun get(key: String, default: String): String = System.getProperty(key) ?: default
}

class PremiumHelper private constructor(val application: Application, val configuration: PremiumHelperConfiguration) {

    /** Only a test's own call sets this; nothing in the app does. */
    @Volatile
    var purchased = false

    val remoteConfig = RemoteConfig()

    /** Paywall requests, newest last (the stand-in shows no paywall of its own). */
    val paywallRequests = ArrayList<String>()

    var ignoreNextAppStart = false
        private set

    fun hasActivePurchase(): Boolean = purchased

    /** The next return to the app shows no app-open ad (the stand-in shows none anyway). */
    fun ignoreNextAppStart() {
        ignoreNextAppStart = true
    }

    fun showPremiumOffering(activity: Activity, source: String) {
        Log.i(TAG, "paywall requested from $source by ${activity.javaClass.simpleName}")
        paywallRequests.add(source)
    }

    var rateDialogRequests = 0
        private set
    var happyMoments = 0
        private set

    /** The rate dialog: the stand-in only counts the request. */
    fun showRateDialog(fragmentManager: FragmentManager) {
        rateDialogRequests++
    }

    /** The rate-or-exit flow on the main screen's back: true when the screen may close. */
    fun onMainActivityBackPressed(activity: Activity): Boolean = true

    /** A "happy moment" (e.g. after a save): the stand-in shows no ad or rate prompt, it only counts. */
    fun showHappyMoment(activity: Activity) {
        happyMoments++
    }

    /** Shares the app's store link through the system chooser. */
    fun shareMyApp(activity: Activity) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.packageName)
        activity.startActivity(Intent.createChooser(send, null))
    }

    /** Opens the main activity named in the configuration. */
    fun startMainActivity(activity: Activity) {
        val main = configuration.mainActivityClass ?: return
        activity.startActivity(Intent(activity, main).putExtras(activity.intent))
    }

    // core: rate-on-exit settings read by the main screen's back
    val rateHelper = com.zipoapps.premiumhelper.ui.rate.RateHelper()

    companion object {
        const val TAG = "PremiumHelper"
        private var instance: PremiumHelper? = null

        @JvmStatic
        fun initialize(application: Application, configuration: PremiumHelperConfiguration) {
            instance = PremiumHelper(application, configuration)
        }

        @JvmStatic
        fun getInstance(): PremiumHelper =
            instance ?: throw IllegalStateException("PremiumHelper.initialize() was not called")
    }
}

/** Support mail through the mail apps. */
object ContactSupport {
    @JvmStatic
    fun sendEmail(activity: Activity, email: String, subject: String? = null) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
        if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        activity.startActivity(intent)
    }
}

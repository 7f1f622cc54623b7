/*
 * Base activity for the app's screens. It applies the saved language before and during creation,
 * keeps the window in immersive full screen, logs a screen-view event on every resume, and offers
 * helpers that share an image file to the system chooser or to the Facebook, Instagram or WhatsApp
 * app. attachBaseContext runs before onCreate, and onCreate fills `activity` and `storeUserData`.
 * The share helpers and analytics read `activity`, so they may only run after onCreate. Full
 * screen is reapplied in four places: on creation, on configuration change, on regaining window
 * focus, and in runDeferred 160 ms after each resume. Failed shares and missing apps end in a
 * Snackbar shown on the caller's view.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import app.background.DispatchRunnable
import app.tasks.DeferredTask
import com.google.android.material.snackbar.Snackbar
import com.dorveto.Activity.HowToActivity
import com.dorveto.Activity.LanguagesActivityNew
import com.dorveto.Activity.MainActivity
import com.dorveto.Activity.PreviewActivity
import com.dorveto.Activity.SaveStoryLightActivity
import com.dorveto.Activity.SettingsActivity
import com.dorveto.Activity.SplashActivity
import com.dorveto.Activity.TextWorkSpaceActivity
import com.dorveto.Activity.WebViewActivity
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Application.MyApplication
import com.dorveto.R
import com.dorveto.Utils.AnalyticsHelper
import com.dorveto.Utils.BaseActivity
import com.dorveto.Utils.Constants
import com.dorveto.Utils.LocaleHelper
import com.dorveto.Utils.PreferenceStore
import com.dorveto.Utils.RelaunchHelper

import java.io.File
import java.util.Locale

open class BaseShareActivity : BaseActivity(), DeferredTask {

    /**
     * Assigned to this instance in onCreate. Reading it earlier, for example calling a share
     * helper before onCreate, throws UninitializedPropertyAccessException.
     */
    lateinit var activity: BaseShareActivity
    var loaded = true
    lateinit var storeUserData: PreferenceStore

    /**
     * Applies the saved locale to the incoming context before super wraps it, then to the
     * application context. It then stores newBase in MyApplication.instance.context, so the app
     * object holds the most recently attached activity context.
     */
    override fun attachBaseContext(newBase: Context?) {
        LocaleHelper.applySavedLocale(newBase!!)
        super.attachBaseContext(newBase)
        LocaleHelper.applySavedLocale(MyApplication.instance.applicationContext)
        MyApplication.instance.context = newBase
    }

    /**
     * Marked final so subclasses cannot skip it. The bars are hidden again after every
     * configuration change, such as a rotation.
     */
    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyFullScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        applyFullScreen()
        activity = this@BaseShareActivity
        storeUserData = PreferenceStore(activity)
        // The language code stored through PreferenceStore drives both the mirrored preference
        // below and the resource locale of this activity.
        val defaultLang = storeUserData.getString(Constants.defaultLanguage)
        // apply() writes to disk asynchronously, so a reader in the same process sees the new
        // value at once, but the write to disk may not be finished yet.
        val editor = PreferenceManager.getDefaultSharedPreferences(activity).edit()
        editor.putString("Locale.Helper.Selected.Language.Storylight", defaultLang)
        editor.apply()
        val locale = Locale(defaultLang)
        // Locale.setDefault changes the process-wide default, so formatting anywhere in the app
        // uses this language afterwards, not only in this activity.
        Locale.setDefault(locale)
        // The fresh Configuration carries only the locale. updateConfiguration merges it into this
        // activity's resources, so later getString calls resolve in defaultLang.
        val config = Configuration()
        config.setLocale(locale)
        activity.resources.updateConfiguration(
            config,
            activity.resources.displayMetrics
        )
    }

    override fun onResume() {
        super.onResume()


        try {
            // The `is` checks run top to bottom, so a class that extends one of the listed
            // activities gets the first matching name. Any other subclass logs an empty screen
            // name. The surrounding catch keeps an analytics failure from breaking onResume.
            val screenName = when (activity) {
                is MainActivity -> "main_screen"
                is HowToActivity -> "how_to_screen"
                is LanguagesActivityNew -> "languages_screen"
                is PreviewActivity -> "template_preview_screen"
                is SettingsActivity -> "settings_screen"
                is WorkSpaceActivity -> "template_edit_screen"
                is TextWorkSpaceActivity -> "text_edit_screen"
                is WebViewActivity -> "webview_screen"
                is SaveStoryLightActivity -> "after_save_screen"
                is SplashActivity -> "splash_screen"
                else -> ""
            }
            AnalyticsHelper.logScreenView(activity, screenName)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Handler() binds to the calling thread's Looper, here the main thread, so the deferred
        // call runs on the UI thread. A new post is made on every resume.
        Handler().postDelayed(DispatchRunnable(this, 16), 160)
    }

    /**
     * Final, and acts only when focus is gained. Losing focus, for example to a dialog, leaves the
     * window as it is.
     */
    final override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            applyFullScreen()
        }
    }

    /** Posted 160 ms after every resume (DispatchRunnable type 16): full screen once the screen is up. */
    override fun runDeferred() {
        applyFullScreen()
    }

    /**
     * From Android R on, the window draws behind the system bars, hides them through
     * WindowInsetsController, and lets a swipe show them only briefly. Below R, the legacy flags
     * with IMMERSIVE_STICKY do the same; this replaces the whole systemUiVisibility value.
     */
    fun applyFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            // insetsController can be null before the decor view is attached. The safe call then
            // skips hiding, and a later call such as runDeferred retries.
            window.insetsController?.also { controller ->
                controller.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                controller.hide(WindowInsets.Type.systemBars())

            }
        } else {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
    }

    /**
     * Builds an ACTION_SEND with a subject, a text of share_content followed by the store link,
     * and the image as a FileProvider content URI, then opens the system chooser. getUriForFile
     * throws IllegalArgumentException when filePath is outside the provider's configured paths.
     * That exception, like any other here, ends in the share-failed Snackbar.
     */
    fun shareToSystem(ll_parent: View, filePath: String) {

        try {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, Constants.appTitle)
            sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                "" + getString(R.string.share_content) + " \n\n" + Constants.storeShareUrl + " \n\n"
            )
            sendIntent.type = "image/*"
            val imageUri = FileProvider.getUriForFile(
                activity,
                "com.highlight.cover.maker.for.instagram.story.creator.storylight.provider",
                File(filePath)
            )
            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            RelaunchHelper.resetPremiumStatus()
            startActivity(
                Intent.createChooser(
                    sendIntent,
                    getString(R.string.share_to)
                )
            )
        } catch (e: Exception) {
            showSnackbar(activity, ll_parent, getString(R.string.share2_failed))
            e.printStackTrace()
        }
    }

    /**
     * Sends only to the Facebook package, and only if it is installed. `text` goes in unchanged as
     * EXTRA_TEXT, even when null. Both a missing app and any exception show the same not-installed
     * message.
     */
    fun shareToFacebook(ll_parent: View, text: String?, filePath: String) {

        try {
            if (isAppInstalled(
                    activity,
                    "com.facebook.katana"
                )
            ) {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.setPackage("com.facebook.katana")
                sendIntent.putExtra(Intent.EXTRA_TEXT, text)
                sendIntent.type = "image/*"
                val imageUri = FileProvider.getUriForFile(
                    activity,
                    "com.highlight.cover.maker.for.instagram.story.creator.storylight.provider",
                    File(filePath)
                )
                sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
                RelaunchHelper.resetPremiumStatus()
                startActivity(
                    Intent.createChooser(
                        sendIntent,
                        getString(R.string.share_to)
                    )
                )
            } else {
                showSnackbar(activity, ll_parent, getString(R.string.facebook_not_install))
            }
        } catch (e: Exception) {
            showSnackbar(activity, ll_parent, getString(R.string.facebook_not_install))
            e.printStackTrace()
        }
    }

    /**
     * Targets the Instagram package with the same subject and text as the system share.
     */
    fun shareToInstagram(ll_parent: View, filePath: String) {

        try {
            if (isAppInstalled(activity, "com.instagram.android")) {
                val share = Intent(Intent.ACTION_SEND)
                val `package` = "com.instagram.android"
                share.setPackage(`package`)
                share.type = "image/*"
                val imageUri = FileProvider.getUriForFile(
                    activity,
                    "com.highlight.cover.maker.for.instagram.story.creator.storylight.provider",
                    File(filePath)
                )

                share.putExtra(Intent.EXTRA_STREAM, imageUri)
                // Grants the receiving app read access to the content URI so it can open the
                // image.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                share.putExtra(Intent.EXTRA_SUBJECT, Constants.appTitle)
                share.putExtra(
                    Intent.EXTRA_TEXT,
                    "" + getString(R.string.share_content) + " \n\n" + Constants.storeShareUrl + " \n\n"
                )
                RelaunchHelper.resetPremiumStatus()
                startActivity(
                    Intent.createChooser(
                        share,
                        getString(R.string.share_to)
                    )
                )
            } else {
                showSnackbar(activity, ll_parent, getString(R.string.instagram_not_install))
            }
        } catch (e: Exception) {
            showSnackbar(activity, ll_parent, getString(R.string.instagram_not_install))
            e.printStackTrace()
        }
    }

    /**
     * Targets the WhatsApp package and attaches the image stream next to the share text. A missing
     * package or any exception shows the WhatsApp not-installed Snackbar.
     */
    fun shareToWhatsApp(ll_parent: View, filePath: String) {

        try {
            if (isAppInstalled(activity, "com.whatsapp")) {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.setPackage("com.whatsapp")
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, Constants.appTitle)
                sendIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "" + getString(R.string.share_content) + " \n\n" + Constants.storeShareUrl + " \n\n"
                )
                sendIntent.type = "text/plain"
                val imageUri = FileProvider.getUriForFile(
                    activity,
                    "com.highlight.cover.maker.for.instagram.story.creator.storylight.provider",
                    File(filePath)
                )
                sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
                sendIntent.type = "*/*"
                RelaunchHelper.resetPremiumStatus()
                startActivity(
                    Intent.createChooser(
                        sendIntent,
                        getString(R.string.share_to)
                    )
                )
            } else {
                showSnackbar(activity, ll_parent, getString(R.string.wa_not_install))
            }
        } catch (e: Exception) {
            showSnackbar(activity, ll_parent, getString(R.string.wa_not_install))
            e.printStackTrace()
        }
    }

    companion object {
        const val DEFAULT_CODE: Int = 0

        @JvmStatic
        fun isAppInstalled(activity: AppCompatActivity, uri: String?): Boolean {
            val pm = activity.packageManager
            return try {
                pm.getPackageInfo(uri!!, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                false
            }
        }

        @JvmStatic
        fun showSnackbar(activity: AppCompatActivity, ll_parent: View, msg: String) {
            try {
                Snackbar.make(ll_parent, msg, Snackbar.LENGTH_LONG)
                        .show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

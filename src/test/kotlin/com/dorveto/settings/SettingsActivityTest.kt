/*
 * Checks the settings screen, opened from the home's settings button. Each row must start the
 * matching Intent or PremiumHelper request. Ten taps on the version row clear the reset key, and
 * users who have purchased do not see the premium row. Clicks go through click, which clears the
 * app's click cooldown first and returns the Intent started, if any.
 */
package com.dorveto.settings

import android.content.Context
import android.content.Intent
import android.view.View
import com.dorveto.Activity.FeedbackActivity
import com.dorveto.Activity.HowToActivity
import com.dorveto.Activity.LanguagesActivityNew
import com.dorveto.Activity.MainActivity
import com.dorveto.Activity.SettingsActivity
import com.dorveto.Activity.WebViewActivity
import com.dorveto.R
import com.dorveto.Utils.Constants
import com.zipoapps.premiumhelper.PremiumHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Settings, opened from the home: each row starts its job; the hidden counter; the premium state. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    /** Opens settings the way the home does (its settings button). */
    private fun open(): SettingsActivity {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // imageView6 is the home's settings button; settings is then built from the Intent it
        // started.
        val intent = click(home, home.binding.imageView6)
        assertEquals(SettingsActivity::class.java.name, intent!!.component!!.className)
        return Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
    }

    /** Waits out the click cooldown, clicks, and returns the Intent the click started (if any). */
    private fun click(activity: android.app.Activity, view: View): Intent? {
        // Zeroing lastClickTime and idling two seconds clears the cooldown, so back-to-back clicks
        // in one test all register.
        Constants.lastClickTime = 0
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        view.performClick()
        // This returns null when the click started no activity, as the rate and premium rows do.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun generalRowsStartTheirJobs() {
        val settings = open()
        val b = settings.binding
        assertEquals("v8.3.14", b.versionText.text.toString())

        // The count is read before the click, so the check holds whatever earlier tests left
        // behind.
        val rates = PremiumHelper.getInstance().rateDialogRequests
        click(settings, b.rateAppLayout)
        assertEquals(rates + 1, PremiumHelper.getInstance().rateDialogRequests)

        // Share wraps an ACTION_SEND Intent in a chooser under EXTRA_INTENT.
        val share = click(settings, b.shareLayout)!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(Intent.ACTION_SEND, share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)

        click(settings, b.premiumLayout)
        // The paywall request is tagged with the source "settings".
        assertEquals("settings", PremiumHelper.getInstance().paywallRequests.last())

        assertEquals(HowToActivity::class.java.name, click(settings, b.headerIcon)!!.component!!.className)

        // The language row opens the picker and finishes settings.
        assertEquals(LanguagesActivityNew::class.java.name, click(settings, b.generalLayout)!!.component!!.className)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun supportRowsStartTheirJobs() {
        val settings = open()
        val b = settings.binding
        // The stored language sets the FAQ URL suffix, so "en" gives faq_url + "-en".
        settings.storeUserData.putString(Constants.defaultLanguage, "en")

        val faq = click(settings, b.faqLayout)!!
        assertEquals(WebViewActivity::class.java.name, faq.component!!.className)
        assertEquals(settings.getString(R.string.faq_url) + "-en", faq.getStringExtra("urlPath"))
        assertEquals(settings.getString(R.string.faqAndSupport), faq.getStringExtra("activityTitle"))

        val mail = click(settings, b.supportLayout)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // Support opens a mailto: Uri to the premium_help_from address.
        assertEquals("mailto:" + settings.getString(R.string.premium_help_from), mail.data.toString())

        assertEquals(FeedbackActivity::class.java.name, click(settings, b.preferencesLayout)!!.component!!.className)

        val policy = click(settings, b.moreLayout)!!
        assertEquals(WebViewActivity::class.java.name, policy.component!!.className)
        assertEquals(settings.getString(R.string.policy_url), policy.getStringExtra("urlPath"))
    }

    @Test
    fun tenTapsOnTheVersionRowClearTheResetKey() {
        val settings = open()
        // storeUserData writes to the "com_dorveto" file, so the test reads the key straight from
        // there.
        val prefs = settings.getSharedPreferences("com_dorveto", Context.MODE_PRIVATE)
        settings.storeUserData.putString(Constants.counterResetKey, "kept")
        // These taps call performClick without resetting the cooldown, and all of them still
        // count. Nine keep the value, and the tenth sets it to the empty string.
        repeat(9) { settings.binding.rateLayout.performClick() }
        assertEquals("kept", prefs.getString(Constants.counterResetKey, null))
        settings.binding.rateLayout.performClick()
        assertEquals("", prefs.getString(Constants.counterResetKey, null))
    }

    @Test
    fun premiumUserSeesNoPremiumRow() {
        val settings = open()
        assertEquals(View.VISIBLE, settings.binding.premiumLayout.visibility)
        // After purchase, a new settings screen hides the premium row and does not finish itself.
        // The finally block clears the flag again.
        PremiumHelper.getInstance().purchased = true
        try {
            val again = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
            assertEquals(View.GONE, again.binding.premiumLayout.visibility)
            assertEquals(again.getString(R.string.go_ad_free), again.binding.premiumText.text.toString())
            assertFalse(again.isFinishing)
        } finally {
            PremiumHelper.getInstance().purchased = false
        }
    }
}

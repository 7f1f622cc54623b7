/*
 * Robolectric tests of the settings screen, which is built as an activity. start resets the static
 * click timestamp and leftover snackbars. tap runs the paused main looper two seconds ahead before
 * each click, so the click cooldown lets every row through. Row taps are checked by the activity
 * each one starts, or for restore by a snackbar and the absence of a purchase-restored broadcast.
 * The version and remove-ads paths must grant no purchase, pro or ad-free state. onBillingError is
 * driven directly with each code.
 */
package com.dorveto.billing

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.dorveto.Activity.HowToActivity
import com.dorveto.Activity.LanguagesActivityNew
import com.dorveto.Activity.ProActivity
import com.dorveto.Activity.WebViewActivity
import com.dorveto.Application.MyApplication
import com.dorveto.R
import com.dorveto.Utils.Constants
import com.dorveto.billing.BillingManager
import com.dorveto.fragments.SettingsFragment
import com.dorveto.helpers.AppUtils
import com.zipoapps.premiumhelper.PremiumHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The older settings screen: its rows start their jobs; the ten-tap and remove-ads paths reach the stand-in and grant nothing. */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    private fun start(): SettingsFragment {
        // lastClickTime is static, so an earlier test's click would otherwise hold back the first
        // tap here.
        Constants.lastClickTime = 0
        forgetEarlierSnackbars()
        return Robolectric.buildActivity(SettingsFragment::class.java).setup().get()
    }

    /** Taps a row after the click cooldown (Constants.AppUtils.isClickAllowed) has passed. */
    private fun tap(a: SettingsFragment, id: Int) {
        // Runs posted work and moves the looper clock two seconds ahead, clearing the cooldown
        // before the click.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        a.findViewById<View>(id).performClick()
    }

    private fun started(a: SettingsFragment) = shadowOf(a).nextStartedActivity

    @Test
    fun rowsStartTheirJobs() {
        val a = start()
        tap(a, R.id.llTutorial)
        assertEquals(HowToActivity::class.java.name, started(a).component!!.className)
        tap(a, R.id.llPurchase)
        assertEquals(ProActivity::class.java.name, started(a).component!!.className)
        tap(a, R.id.llPrivacyPolicy)
        val web = started(a)
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals(a.getString(R.string.privacy_url), web.getStringExtra("urlPath"))
        tap(a, R.id.llShare)
        // Share starts a chooser whose inner intent is a plain send.
        assertEquals(Intent.ACTION_SEND, started(a).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        tap(a, R.id.llRestore)
        assertEquals(a.getString(R.string.restore_done), shownSnackbar(a))
        // Restore reports done but broadcasts no purchase-restored action.
        assertTrue(shadowOf(a.application).broadcastIntents.none { it.action == AppUtils.getActionPurchaseRestored() })
        tap(a, R.id.llChangeLanguage)
        assertEquals(LanguagesActivityNew::class.java.name, started(a).component!!.className)
        // Language is tapped last because it finishes the settings screen after starting the
        // languages screen.
        assertTrue(a.isFinishing)
    }

    @Test
    fun tenTapsOnTheVersionConsumeNothingAndGrantNothing() {
        val a = start()
        // Nine taps show nothing; only the tenth reaches the cache-clearing message.
        repeat(9) { a.findViewById<View>(R.id.llVersion).performClick() }
        assertEquals(null, shownSnackbar(a))
        a.findViewById<View>(R.id.llVersion).performClick()
        assertEquals(a.getString(R.string.purchase_cache_cleared), shownSnackbar(a))
        // A fresh BillingManager for this activity lists no owned products, so the cache clearing
        // granted nothing.
        assertTrue(BillingManager(a, "", a).listOwnedProducts().isEmpty())
        assertFalse(MyApplication.instance.isProUser())
        assertFalse(PremiumHelper.getInstance().hasActivePurchase())
    }

    @Test
    fun removeAdsGoesToTheStandInAndStaysUnpaid() {
        val a = start()
        tap(a, R.id.llRemoveAd)
        // Remove-ads asks first in a dialog, and only its positive button goes on to billing.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The billing attempt ends with bil4, the same message code 2 shows below; the remove-ads
        // row stays visible.
        assertEquals(a.getString(R.string.bil4), shownSnackbar(a))
        assertFalse(MyApplication.instance.isAdFree())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llRemoveAd).visibility)
    }

    @Test
    fun billingErrorCodesShowTheirMessages() {
        val a = start()
        val messages = mapOf(1 to R.string.bil3, 2 to R.string.bil4, 4 to R.string.bil8, 5 to R.string.bil9, 6 to R.string.bil12)
        for ((code, message) in messages) {
            dismissSnackbars()
            a.onBillingError(code, null)
            assertEquals(a.getString(message), shownSnackbar(a))
        }
        dismissSnackbars()
        // Code 0 shows no snackbar.
        a.onBillingError(0, null)
        assertEquals(null, shownSnackbar(a))
    }
}

/*
 * Robolectric tests of the sale screen, which reports through toasts rather than snackbars, read
 * with ShadowToast. The tests check the offer prices and the struck-through old price, and that
 * the selected plan picks which offer text is shown, formatted with its prices. Buying or
 * restoring ends in a toast with no subscription stored. Other tests cover the privacy link, both
 * close buttons, and onBillingError called directly for each code.
 */
package com.dorveto.billing

import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import app.highlight.util.AppConstants
import com.dorveto.Activity.MainActivity
import com.dorveto.Activity.SaleProActivity
import com.dorveto.Activity.WebViewActivity
import com.dorveto.Application.MyApplication
import com.dorveto.R
import com.dorveto.Utils.PreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The sale screen: offer prices from the stand-in, choosing and buying a plan (unpaid), restore, privacy, close. */
@RunWith(RobolectricTestRunner::class)
class SaleProActivityTest {

    /**
     * The default is a non-null intent with no extras, so isFromNoti is absent.
     */
    private fun start(intent: Intent = Intent()): SaleProActivity =
        Robolectric.buildActivity(SaleProActivity::class.java, intent).setup().get()

    private fun text(a: SaleProActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun opensWithTheOfferPrices() {
        val a = start()
        assertEquals("$4.99", text(a, R.id.textView_main_item_price_old))
        // The old price is drawn with the strike-through paint flag set.
        assertTrue(a.findViewById<TextView>(R.id.textView_main_item_price_old).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals("$2.99/month", text(a, R.id.textView_main_item_price_starting))
        assertEquals("$14.99/year", text(a, R.id.textView_main_item_price_starting_2))
        assertTrue(a.findViewById<View>(R.id.yearlyLayout).isSelected)
        // The yearly offer text is privacy_year formatted with $14.99 and then $29.99.
        assertEquals(a.getString(R.string.privacy_year, "$14.99", "$29.99"), text(a, R.id.txt_offer))
    }

    @Test
    fun choosingTheMonthAndBuyingStaysUnpaid() {
        val a = start()
        a.findViewById<View>(R.id.monthlyLayout).performClick()
        assertTrue(a.findViewById<View>(R.id.monthlyLayout).isSelected)
        // Selecting the month switches the offer text to privacy_month, formatted with $2.99 and
        // then $4.99.
        assertEquals(a.getString(R.string.privacy_month, "$2.99", "$4.99"), text(a, R.id.txt_offer))

        a.findViewById<View>(R.id.btn_buy_pro).performClick()
        // Buying fails with the service-unavailable toast, and the screen stays open with no
        // subscription stored.
        assertEquals(a.getString(R.string.purchase_service_unavailable), ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        assertFalse(PreferenceStore(a).getBoolean(AppConstants.SUBSCRIBED_KEY))
        assertFalse(MyApplication.instance.isProUser())
    }

    @Test
    fun restoreFindsNothingAndPrivacyOpensTheWebView() {
        val a = start()
        a.findViewById<View>(R.id.textView_manage_plan).performClick()
        assertEquals(a.getString(R.string.nothing_to_restore), ShadowToast.getTextOfLatestToast())

        a.findViewById<View>(R.id.txt_privacy).performClick()
        val web = shadowOf(a).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        // Privacy opens the bundled asset page in the web view.
        assertEquals("file:///android_asset/privacy.html", web.getStringExtra("urlPath"))
    }

    @Test
    fun closeReturnsAndFromANotificationGoesHome() {
        val a = start()
        a.findViewById<View>(R.id.imgButton_close).performClick()
        assertTrue(a.isFinishing)
        assertEquals(null, shadowOf(a).nextStartedActivity)

        val b = start(Intent().putExtra("isFromNoti", true))
        // From a notification, the back image is tapped instead of the close button; it both
        // finishes the screen and starts main.
        b.findViewById<View>(R.id.image_back).performClick()
        assertTrue(b.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(b).nextStartedActivity.component!!.className)
    }

    @Test
    fun billingErrorCodesShowTheirMessages() {
        val a = start()
        val messages = mapOf(1 to R.string.purchase_canceled, 2 to R.string.purchase_service_unavailable,
            4 to R.string.purchase_item_unavailable, 5 to R.string.purchase_developer_error, 6 to R.string.purchase_error)
        for ((code, message) in messages) {
            // Toasts need no dismissing between codes, because the latest toast's text always
            // belongs to the newest one.
            a.onBillingError(code, null)
            assertEquals(a.getString(message), ShadowToast.getTextOfLatestToast())
        }
        // Code 3 is checked by the toast count, since the latest text would still show the
        // previous code's message.
        val shown = ShadowToast.shownToastCount()
        a.onBillingError(3, null)
        assertEquals(shown, ShadowToast.shownToastCount())
    }
}

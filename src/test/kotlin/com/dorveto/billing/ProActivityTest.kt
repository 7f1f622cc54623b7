/*
 * Robolectric tests of the pro screen. Each test starts it after clearing leftover snackbars,
 * optionally with an intent, then reads prices, plan selection, snackbars, started activities and
 * the stored pro flag. A plan tap ends in a billing error message, with nothing stored and the
 * screen left open. The billing error test calls onBillingError directly with each code and
 * dismisses the previous snackbar first, so every read sees only the new one.
 */
package com.dorveto.billing

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import app.highlight.util.AppConstants
import com.dorveto.Activity.MainActivity
import com.dorveto.Activity.ProActivity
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

/** The pro screen: plans priced by the billing stand-in, a purchase that stays unpaid, links, close. */
@RunWith(RobolectricTestRunner::class)
class ProActivityTest {

    private fun start(intent: Intent? = null): ProActivity {
        forgetEarlierSnackbars()
        // Without an intent the builder supplies a default one; a given intent carries extras such
        // as isFromNoti.
        return (if (intent == null) Robolectric.buildActivity(ProActivity::class.java)
        else Robolectric.buildActivity(ProActivity::class.java, intent)).setup().get()
    }

    private fun text(a: ProActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun opensWithThePlansOfTheStandIn() {
        val a = start()
        assertEquals("$4.99/month", text(a, R.id.month))
        assertEquals("Only $29.99/year", text(a, R.id.year))
        assertEquals("$49.99 one time", text(a, R.id.txtLifeTimeDetail))
        // The yearly plan is the one selected when the screen opens.
        assertTrue(a.findViewById<TextView>(R.id.year).isSelected)
    }

    @Test
    fun tappingAPlanStaysUnpaid() {
        val a = start()
        a.findViewById<android.view.View>(R.id.layMonthPlan).performClick()
        // The purchase attempt ends with the billing_error_2 snackbar, which is also the message
        // for code 2 below, while the tapped month becomes selected.
        assertEquals(a.getString(R.string.billing_error_2), shownSnackbar(a))
        assertTrue(a.findViewById<TextView>(R.id.month).isSelected)
        assertFalse(a.isFinishing)
        // Both the stored preference and the application's own check must still report no pro.
        assertFalse(PreferenceStore(a).getBoolean(AppConstants.PREF_IS_PRO))
        assertFalse(MyApplication.instance.isProUser())
    }

    @Test
    fun termsAndTheNoteLinksOpenBundledPagesInTheWebView() {
        val a = start()
        val note = a.findViewById<TextView>(R.id.textViewPrivacyPolicy)
        // Clicks every clickable span of the note in order and collects the activity each one
        // started, giving one intent per link in span order.
        val links = (note.text as Spanned).getSpans(0, note.text.length, ClickableSpan::class.java).map {
            it.onClick(note)
            shadowOf(a).nextStartedActivity
        }
        a.findViewById<android.view.View>(R.id.etTerms).performClick()
        // The terms button's page is appended after the note's links, which makes it the fourth
        // entry.
        val pages = links + shadowOf(a).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, pages[0].component!!.className)
        assertEquals("Privacy Policy", pages[0].getStringExtra("activityTitle"))
        val files = pages.map { it.getStringExtra("urlPath")!!.removePrefix("file:///android_asset/").substringBefore('#') }
        assertEquals(listOf("privacy.html", "terms.html", "faq.html", "terms.html"), files)
        // Opening each name proves the page is bundled in the assets; a missing file throws here.
        files.forEach { a.assets.open(it).close() }
    }

    @Test
    fun closeReturnsAndFromANotificationGoesHome() {
        val a = start()
        a.findViewById<android.view.View>(R.id.iv_close).performClick()
        assertTrue(a.isFinishing)
        // A plain close only finishes and starts nothing.
        assertEquals(null, shadowOf(a).nextStartedActivity)

        // With isFromNoti true, close also starts the main activity.
        val b = start(Intent().putExtra("isFromNoti", true))
        b.findViewById<android.view.View>(R.id.iv_close).performClick()
        assertTrue(b.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(b).nextStartedActivity.component!!.className)
    }

    @Test
    fun billingErrorCodesShowTheirMessages() {
        val a = start()
        val messages = mapOf(1 to R.string.billing_error_1, 2 to R.string.billing_error_2, 4 to R.string.billing_error_3,
            5 to R.string.billing_error_4, 6 to R.string.billing_error_5)
        for ((code, message) in messages) {
            // Lets the previous snackbar time out, so the read after the call sees the new one or
            // none.
            dismissSnackbars()
            a.onBillingError(code, null)
            assertEquals(a.getString(message), shownSnackbar(a))
        }
        dismissSnackbars()
        a.onBillingError(3, null)
        // Code 3 shows no snackbar at all.
        assertEquals(null, shownSnackbar(a))
        // 7 (already owned): the screen closes and says there is nothing to restore
        a.onBillingError(7, null)
        assertTrue(a.isFinishing)
        assertEquals(a.getString(R.string.nothing_to_restore), shownSnackbar(a))
    }
}

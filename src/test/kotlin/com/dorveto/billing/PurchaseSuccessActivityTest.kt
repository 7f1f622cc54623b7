/*
 * Robolectric test of the manage-purchase screen when no subscription is owned: it checks the
 * message and the hidden manage button the activity shows in that case, then that the close button
 * finishes it.
 */
package com.dorveto.billing

import android.view.View
import android.widget.TextView
import com.dorveto.Activity.PurchaseSuccessActivity
import com.dorveto.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The manage-purchase screen: with no subscription owned it shows the code's fall-through message; close returns. */
@RunWith(RobolectricTestRunner::class)
class PurchaseSuccessActivityTest {

    @Test
    fun opensWithNoPlanToManageAndCloseReturns() {
        val a = Robolectric.buildActivity(PurchaseSuccessActivity::class.java).setup().get()
        // With no subscription, the info text is the lifetime-thanks string and the manage button
        // is gone, not just invisible.
        assertEquals(a.getString(R.string.lifetime_thankyou), a.findViewById<TextView>(R.id.tv_cancellation_info).text.toString())
        assertEquals(View.GONE, a.findViewById<View>(R.id.btn_subscription_manage).visibility)

        a.findViewById<View>(R.id.img_manage_purchase_close).performClick()
        assertTrue(a.isFinishing)
    }
}

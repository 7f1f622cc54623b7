/*
 * Logs a purchase event named purchase_ plus the product id, so pro_monthly gives
 * purchase_pro_monthly, with user, item and price as string params; a null analytics instance
 * skips it.
 */
package app.highlight.util

import android.os.Bundle
import com.dorveto.Application.MyApplication

object AnalyticsTracker {
    fun logPurchase(productId: String, userId: String, itemName: String, price: String) {
        val bundle = Bundle()
        bundle.putString("user_id", userId)
        bundle.putString("item_name", itemName)
        bundle.putString("item_price", price)
        MyApplication.instance.firebaseAnalytics?.logEvent("purchase_$productId", bundle)
    }
}

/*
 * Each getter returns a fixed string; the ones backed by AppConstants share its value, while the
 * literals here are their own source, so editing one changes every caller that reads it.
 */
package com.dorveto.helpers

import app.highlight.util.AppConstants

/** Preference keys, broadcast actions and product ids of the older settings screen (SettingsFragment). */
object AppUtils {
    fun getPrefKeyUserId() = AppConstants.PREF_USER_ID
    fun getPrefKeyIsPro() = AppConstants.PREF_IS_PRO
    fun getPrefKeySaleEnabled() = "PREF_SALE_ENABLED"
    fun getKeyAdsRemoved() = "KEY_ADS_REMOVED"
    fun getRemoveAdsProductId() = "remove_ads"
    /**
     * Calls AppConstants each time instead of keeping its own copy of the key.
     */
    fun getBillingLicenseKey() = AppConstants.getBillingLicenseKey()

    fun getActionProductPurchased() = "ACTION_PRODUCT_PURCHASED"
    /**
     * The value is AppConstants.ACTION_PURCHASE_UPDATED, not a literal matching this getter's
     * name.
     */
    fun getActionPurchaseStateChanged() = AppConstants.ACTION_PURCHASE_UPDATED
    fun getActionPurchaseRestored() = "ACTION_PURCHASE_RESTORED"
    fun getActionRefreshAds() = "ACTION_REFRESH_ADS"
    fun getActionRefreshScreen() = "ACTION_REFRESH_SCREEN"
    fun getActionRefreshData() = "ACTION_REFRESH_DATA"
    fun getActionRefreshContent() = "ACTION_REFRESH_CONTENT"
    fun getActionRefreshList() = "ACTION_REFRESH_LIST"
}

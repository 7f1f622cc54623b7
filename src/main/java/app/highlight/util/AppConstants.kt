/*
 * Holds the string values the pro screens share and three small helpers. The aliases are
 * compile-time constants equal to the value they name, so changing one base value changes every
 * alias of it.
 */
package app.highlight.util

/**
 * Product ids, preference keys and broadcast actions of the pro screens. The screens name one id or
 * key in their own words (ProActivity SKU_MONTH, SaleProActivity MONTHLY_SKU, PurchaseSuccessActivity
 * SKU_SUBSCRIPTION_MONTHLY …): each such name holds the one value.
 */
object AppConstants {
    const val SKU_MONTH = "pro_monthly"
    const val SKU_YEAR = "pro_yearly"
    const val SKU_LIFETIME = "pro_lifetime"
    const val MONTHLY_SKU = SKU_MONTH
    const val YEARLY_SKU = SKU_YEAR
    const val SKU_SUBSCRIPTION_MONTHLY = SKU_MONTH
    const val SKU_SUBSCRIPTION_YEARLY = SKU_YEAR
    /**
     * The _ALT ids are separate strings, not aliases of the ids above.
     */
    const val SKU_SUBSCRIPTION_MONTHLY_ALT = "pro_monthly_v2"
    const val SKU_SUBSCRIPTION_YEARLY_ALT = "pro_yearly_v2"
    const val SKU_LIFETIME_ALT = "pro_lifetime_v2"

    const val PREF_USER_ID = "PREF_USER_ID"
    const val USER_ID_KEY = PREF_USER_ID
    const val PREF_IS_PRO = "PREF_IS_PRO"
    const val SUBSCRIBED_KEY = PREF_IS_PRO
    const val PREF_PRO_SKU = "PREF_PRO_SKU"
    const val SELECTED_SKU_KEY = PREF_PRO_SKU
    /**
     * PREF_PRO_SKU, SELECTED_SKU_KEY and PREF_PURCHASED_PRODUCT_ID are one preference key, so a
     * write under any of them replaces what the others read.
     */
    const val PREF_PURCHASED_PRODUCT_ID = PREF_PRO_SKU
    const val PREF_SUBSCRIPTION_INFO = "PREF_SUBSCRIPTION_INFO"
    const val OFFER_SHOWN_KEY = "OFFER_SHOWN"
    const val PREF_LOCALE = "PREF_LOCALE"
    const val PREF_LANGUAGE = "PREF_LANGUAGE"
    const val PREF_COUNTRY = "PREF_COUNTRY"

    const val ACTION_PRO_UPDATED = "ACTION_PRO_UPDATED"
    /**
     * This is the same action string as ACTION_PRO_UPDATED, so a receiver filtering on either one
     * gets broadcasts sent under both.
     */
    const val ACTION_SUBSCRIPTION_CHANGED = ACTION_PRO_UPDATED
    const val ACTION_PURCHASE_UPDATED = "ACTION_PURCHASE_UPDATED"
    const val ACTION_SPECIAL_OFFER_CLOSED = "ACTION_SPECIAL_OFFER_CLOSED"

    /** The last lines of a feedback mail. */
    const val footer = "=============================="

    /**
     * Always the plain lifetime id, never SKU_LIFETIME_ALT.
     */
    fun getLifetimeSku() = SKU_LIFETIME

    /** No licence key is built in: no purchase can pass a check against it. */
    fun getBillingLicenseKey() = ""

    /** A store price text as the privacy notes show it (no-break spaces made plain). */
    fun formatPrice(priceText: String?): String = (priceText ?: "").replace('\u00A0', ' ')
}

/*
 * Shows the screen after a purchase and works out what the user owns. refreshPurchaseStatus runs
 * refreshSubscriptionState only once billingProcessor exists and is initialized. That method
 * writes the owned product id to app preferences, then reads it back to pick a product. From the
 * product's subscription period it computes an end date, stores a summary text and fills the
 * cancellation label and manage button. skuDetailsList is shared state: it is filled early in the
 * pass and indexed later in the same pass.
 */
package com.dorveto.Activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.dorveto.R
import com.dorveto.iab.SkuDetails
import com.dorveto.iab.TransactionDetails

import app.highlight.base.BackClickListener
import app.highlight.base.BaseBillingActivity
import app.highlight.base.ManageSubscriptionListener
import app.highlight.util.AppConstants

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

import kotlin.jvm.internal.Ref

class PurchaseSuccessActivity : BaseBillingActivity() {
    companion object {
        /**
         * Position of the monthly subscription in skuDetailsList; the other positions (1 to 3) are
         * literals in the when block of refreshSubscriptionState.
         */
        const val DEFAULT_INDEX = 0
    }

    /**
     * Replaced on each refresh when getSkuDetails returns non-null; otherwise it keeps its earlier
     * value, which starts as an empty list.
     */
    var skuDetailsList: ArrayList<SkuDetails>? = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_purchase_success)
        // Must run before any refresh, because refreshSubscriptionState dereferences
        // billingProcessor with !! throughout.
        initBillingProcessor()
        findViewById<ImageView>(R.id.img_manage_purchase_back)
            .setOnClickListener(BackClickListener(this))
        findViewById<ImageView>(R.id.img_manage_purchase_close)
            .setOnClickListener(BackClickListener(this))
    }

    /**
     * The billing callbacks do nothing here; this screen only changes through
     * refreshPurchaseStatus.
     */
    override fun onBillingConnected() {

    }

    override fun onPurchaseUpdated(productId: String, details: TransactionDetails?) {
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {

    }

    override fun refreshSubscriptionState() {
        // Called before the ownership checks below, which read purchase state from
        // billingProcessor.
        billingProcessor!!.loadOwnedPurchases()
        val subscriptionIds = ArrayList<String>()
        subscriptionIds.add(AppConstants.SKU_SUBSCRIPTION_MONTHLY)
        subscriptionIds.add(AppConstants.SKU_SUBSCRIPTION_YEARLY)
        subscriptionIds.add(AppConstants.SKU_SUBSCRIPTION_MONTHLY_ALT)
        subscriptionIds.add(AppConstants.SKU_SUBSCRIPTION_YEARLY_ALT)
        // getSkuDetails is called twice with the same arguments; a null result skips the
        // subscription scan entirely.
        if (billingProcessor!!.getSkuDetails(subscriptionIds, "subs") != null) {
            skuDetailsList =
                billingProcessor!!.getSkuDetails(subscriptionIds, "subs") as ArrayList<SkuDetails>
            if (skuDetailsList != null) {
                val skuDetailsListSize: Int = skuDetailsList!!.size
                if (skuDetailsListSize > 0) {
                    var index = 0
                    while (index < skuDetailsListSize) {
                        // Every subscribed product overwrites the stored id, so when several are
                        // active the last one in skuDetailsList wins.
                        if (billingProcessor!!.isSubscribed(skuDetailsList!![index].productId)) {
                            getAppPreferences().putString(
                                AppConstants.PREF_PURCHASED_PRODUCT_ID,
                                skuDetailsList!![index].productId
                            )
                        }
                        index++
                    }
                }
            }
        }

        // Lifetime checks run after the subscription scan, so an owned lifetime product replaces
        // any subscription id; SKU_LIFETIME is tried before SKU_LIFETIME_ALT.
        if (billingProcessor!!.isPurchased(AppConstants.SKU_LIFETIME)) {
            getAppPreferences()
                .putString(
                    AppConstants.PREF_PURCHASED_PRODUCT_ID,
                    AppConstants.SKU_LIFETIME
                )
        } else if (billingProcessor!!.isPurchased(AppConstants.SKU_LIFETIME_ALT)) {
            getAppPreferences()
                .putString(
                    AppConstants.PREF_PURCHASED_PRODUCT_ID,
                    AppConstants.SKU_LIFETIME_ALT
                )
        }

        // Resolve the active product from the stored purchase id
        val productId = Ref.ObjectRef<String>()
        // Matching uses startsWith, and the first matching branch wins in order monthly, yearly,
        // monthly alt, yearly alt, lifetime. Any other stored id falls through to
        // SKU_LIFETIME_ALT. If nothing was ever stored, the !! throws and refreshPurchaseStatus
        // catches it.
        if (getAppPreferences().getString(AppConstants.PREF_PURCHASED_PRODUCT_ID)!!
                .startsWith(AppConstants.SKU_SUBSCRIPTION_MONTHLY)
        ) {
            productId.element =
                AppConstants.SKU_SUBSCRIPTION_MONTHLY
        } else if (getAppPreferences().getString(AppConstants.PREF_PURCHASED_PRODUCT_ID)!!
                .startsWith(AppConstants.SKU_SUBSCRIPTION_YEARLY)
        ) {
            productId.element =
                AppConstants.SKU_SUBSCRIPTION_YEARLY
        } else if (getAppPreferences().getString(AppConstants.PREF_PURCHASED_PRODUCT_ID)!!
                .startsWith(AppConstants.SKU_SUBSCRIPTION_MONTHLY_ALT)
        ) {
            productId.element =
                AppConstants.SKU_SUBSCRIPTION_MONTHLY_ALT
        } else if (getAppPreferences().getString(AppConstants.PREF_PURCHASED_PRODUCT_ID)!!
                .startsWith(AppConstants.SKU_SUBSCRIPTION_YEARLY_ALT)
        ) {
            productId.element =
                AppConstants.SKU_SUBSCRIPTION_YEARLY_ALT
        } else if (getAppPreferences().getString(AppConstants.PREF_PURCHASED_PRODUCT_ID)!!
                .startsWith(AppConstants.SKU_LIFETIME)
        ) {
            productId.element =
                AppConstants.SKU_LIFETIME
        } else {
            productId.element =
                AppConstants.SKU_LIFETIME_ALT
        }
        // Maps the product to its position in skuDetailsList, matching the order of
        // subscriptionIds. Both lifetime ids map to -1.
        val index: Int = when (productId.element) {
            AppConstants.SKU_SUBSCRIPTION_MONTHLY -> {
                DEFAULT_INDEX
            }
            AppConstants.SKU_SUBSCRIPTION_YEARLY -> {
                1
            }
            AppConstants.SKU_SUBSCRIPTION_MONTHLY_ALT -> {
                2
            }
            AppConstants.SKU_SUBSCRIPTION_YEARLY_ALT -> {
                3
            }
            else -> {
                -1
            }
        }
        // A negative index means a lifetime product: the manage button is hidden and the lifetime
        // thank-you text is shown and stored.
        if (index >= 0) {
            val df = SimpleDateFormat("dd MMM, yyyy")
            val transactionDetails =
                billingProcessor!!.getSubscriptionTransactionDetails(productId.element.toString())
            val mCalendar = Calendar.getInstance()
            // The end date is counted from the purchase time of the subscription's transaction; a
            // null transaction throws at the !!.
            mCalendar.time = transactionDetails!!.purchaseInfo.purchaseData.purchaseTime
            // Add the subscription period to the purchase date to get the end date
            val mPeriodValue: String =
                skuDetailsList!![index].subscriptionPeriod.replace("[^\\d.]".toRegex(), "")
            val mType: String = skuDetailsList!![index].subscriptionPeriod.toCharArray()[2].toString()
            val mNumberValue = mPeriodValue.toInt()
            if (mType.equals("y", ignoreCase = true)) {
                // Calendar is lenient by default, so overflowing fields roll over. For example,
                // adding 1 month to December gives January of the next year.
                mCalendar[Calendar.YEAR] = mCalendar.get(Calendar.YEAR) + mNumberValue
            } else if (mType.equals("m", ignoreCase = true)) {
                mCalendar[Calendar.MONTH] = mCalendar.get(Calendar.MONTH) + mNumberValue
            } else {
                // Any unit other than Y or M, including W, adds the number as days.
                mCalendar[Calendar.DATE] = mCalendar.get(Calendar.DATE) + mNumberValue
            }
            // Monthly and yearly products differ only in the format string, endsondate or
            // endsondateyear. In both cases the same formatted text is saved to
            // PREF_SUBSCRIPTION_INFO and shown in tv_cancellation_info.
            if (productId.element == AppConstants.SKU_SUBSCRIPTION_MONTHLY || productId.element == AppConstants.SKU_SUBSCRIPTION_MONTHLY_ALT) {
                findViewById<AppCompatButton>(R.id.btn_subscription_manage).visibility =
                    View.VISIBLE
                getAppPreferences().putString(
                    AppConstants.PREF_SUBSCRIPTION_INFO, String.format(
                        getString(R.string.endsondate),
                        df.format(mCalendar.time)
                    )
                )
                val purchaseDate =
                    String.format(
                        getString(R.string.endsondate), df.format(mCalendar.time)
                    )
                findViewById<AppCompatTextView>(R.id.tv_cancellation_info).text = purchaseDate
            } else if (productId.element == AppConstants.SKU_SUBSCRIPTION_YEARLY || productId.element == AppConstants.SKU_SUBSCRIPTION_YEARLY_ALT) {
                findViewById<AppCompatButton>(R.id.btn_subscription_manage).visibility =
                    View.VISIBLE
                getAppPreferences().putString(
                    AppConstants.PREF_SUBSCRIPTION_INFO, String.format(
                        getString(R.string.endsondateyear),
                        df.format(mCalendar.time)
                    )
                )
                findViewById<AppCompatTextView>(R.id.tv_cancellation_info).text = String.format(
                    getString(R.string.endsondateyear),
                    df.format(mCalendar.time)
                )
            } else {
                findViewById<AppCompatButton>(R.id.btn_subscription_manage).visibility =
                    View.GONE
                findViewById<AppCompatTextView>(R.id.tv_cancellation_info).text =
                    getString(R.string.lifetime_thankyou)
                getAppPreferences().putString(AppConstants.PREF_SUBSCRIPTION_INFO, getString(R.string.lifetime_thankyou))
            }
        } else {
            findViewById<AppCompatButton>(R.id.btn_subscription_manage).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_cancellation_info).text =
                getString(R.string.lifetime_thankyou)
            getAppPreferences().putString(AppConstants.PREF_SUBSCRIPTION_INFO, getString(R.string.lifetime_thankyou))
        }
        // The listener gets the Ref holder itself rather than the string, and is attached on every
        // pass, for lifetime products too.
        findViewById<AppCompatButton>(R.id.btn_subscription_manage).setOnClickListener(
            ManageSubscriptionListener(productId, this)
        )
    }

    override fun refreshPurchaseStatus() {
        // Any exception thrown during the refresh, such as a failed !!, a parse error or a bad
        // index, is printed and swallowed. Views and preferences updated before the failure keep
        // their new values.
        try {
            if (billingProcessor != null && billingProcessor!!.isInitialized()) {
                refreshSubscriptionState()
            }
        }catch (e : Exception)
        {
            e.printStackTrace()
        }

    }
}

/*
 * Presents a paywall screen that offers a monthly and a yearly subscription plus a one-time
 * lifetime purchase, driven by callbacks from BaseBillingActivity. When billing becomes ready,
 * loadSkuDetails queries the two subscription SKUs and the lifetime SKU and records any owned
 * product in the preference store. It passes each index to updatePlanPrices, which fills in the
 * price, trial or renewal-date texts, and updatePlanSelection then marks the chosen plan and
 * writes its terms text. A completed purchase goes through onProductPurchased, which logs and
 * validates it, sets the pro flags and broadcasts the change before closing. Views are looked up
 * lazily, so setContentView must run first in onCreate.
 */
package com.dorveto.Activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

import com.dorveto.Application.MyApplication
import com.dorveto.R
import com.dorveto.colorpicker.converter.formatPercent
import com.dorveto.iab.SkuDetails
import com.dorveto.iab.TransactionDetails

import app.highlight.base.BaseBillingActivity
import app.highlight.base.BackClickListener
import app.highlight.base.LifetimePlanClickListener
import app.highlight.base.LinkClickSpan
import app.highlight.base.MonthPlanClickListener
import app.highlight.base.PrivacyPostRunnable
import app.highlight.base.RetryRunnable
import app.highlight.base.TermsClickListener
import app.highlight.base.YearPlanClickListener
import app.highlight.util.AnalyticsTracker
import app.highlight.util.AppConstants
import app.highlight.util.ViewUtils
import com.dorveto.Utils.Constants

import kotlin.jvm.internal.Ref

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * Plan numbers used throughout: 0 is the first entry of skuDetailsList, shown in the month views;
 * 1 is the second entry, shown in the year views; 2 is the lifetime product held in
 * lifetimeDetails. Every public entry point swallows its own exceptions, so a failed step leaves
 * the screen partly filled instead of crashing.
 */
class ProActivity : BaseBillingActivity() {
    /**
     * Starts as an empty list rather than null and is replaced whole by the subscription query
     * result. Code indexes it by plan number, so with fewer than two entries index 1 throws, and
     * the surrounding try blocks absorb that.
     */
    var skuDetailsList: ArrayList<SkuDetails>? = ArrayList()
    /**
     * Stays -1 until updatePlanSelection gets past its query check. It is written before the when,
     * so it can also hold values other than 0 and 1.
     */
    var selectedPlan: Int = -1
    /**
     * Null until loadSkuDetails looks up the lifetime SKU; updatePlanPrices(2) returns early while
     * it is null.
     */
    var lifetimeDetails: SkuDetails? = null
    /**
     * Set only when the launching intent carries a true isFromNoti extra; when set, leaving the
     * screen opens MainActivity first.
     */
    var isFromNoti = false
    val retryRunnable: Runnable = RetryRunnable(this)

    /**
     * Each view is resolved on first access and lazy caches whatever findViewById returns, null
     * included, so none of these may be read before setContentView in onCreate.
     */
    private val proParent by lazy { findViewById<View>(R.id.proParent) }
    private val txtNotrialLifeTime by lazy { findViewById<TextView>(R.id.txtNotrialLifeTime) }
    private val txtLifeTimeDetail by lazy { findViewById<TextView>(R.id.txtLifeTimeDetail) }
    private val viewProLifetimeTitle by lazy { findViewById<View>(R.id.viewProLifetimeTitle) }
    private val viewProLifetimeContent by lazy { findViewById<View>(R.id.viewProLifetimeContent) }
    private val clBestValue by lazy { findViewById<View>(R.id.clBestValue) }
    private val txtNotrial by lazy { findViewById<TextView>(R.id.txtNotrial) }
    private val month by lazy { findViewById<TextView>(R.id.month) }
    private val txt3dayfree by lazy { findViewById<TextView>(R.id.txt3dayfree) }
    private val year by lazy { findViewById<TextView>(R.id.year) }
    private val viewProMonthTitle by lazy { findViewById<View>(R.id.viewProMonthTitle) }
    private val viewProMonthContent by lazy { findViewById<View>(R.id.viewProMonthContent) }
    private val vRowValue by lazy { findViewById<TextView>(R.id.vRowValue) }
    private val viewProYearTitle by lazy { findViewById<View>(R.id.viewProYearTitle) }
    private val viewProYearContent by lazy { findViewById<View>(R.id.viewProYearContent) }
    private val btn57off by lazy { findViewById<View>(R.id.btn57off) }
    private val tv_cancel by lazy { findViewById<View>(R.id.tv_cancel) }
    private val tvPrivacyPolicy by lazy { findViewById<TextView>(R.id.tvPrivacyPolicy) }
    private val layWeekPlan by lazy { findViewById<View>(R.id.layWeekPlan) }
    private val layMonthPlan by lazy { findViewById<View>(R.id.layMonthPlan) }
    private val laySixMonthPlan by lazy { findViewById<View>(R.id.laySixMonthPlan) }
    private val etTerms by lazy { findViewById<View>(R.id.etTerms) }
    private val iv_head by lazy { findViewById<View>(R.id.iv_head) }
    private val textViewPrivacyPolicy by lazy { findViewById<TextView>(R.id.textViewPrivacyPolicy) }
    private val iv_close by lazy { findViewById<View>(R.id.iv_close) }

    /**
     * Called by the base class once the connection is usable; the extra isReady check skips
     * loading when the client is missing or no longer ready.
     */
    override fun onBillingReady() {
        try {
            if (billingClient?.isReady() == true) {
                loadSkuDetails()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Code 7 closes the screen, sends both the pro-updated and offer-closed broadcasts and shows
     * the nothing_to_restore snackbar. There is no early return, so it then reaches the when,
     * which has no branch for 7.
     */
    override fun onBillingError(errorCode: Int, error: Throwable?) {
        try {
            if (errorCode == 7) {
                finish()
                sendBroadcast(Intent().apply { action = AppConstants.ACTION_PRO_UPDATED })
                sendBroadcast(Intent().apply { action = AppConstants.ACTION_SPECIAL_OFFER_CLOSED })
                Constants.AppUtils.showSnackbar(proParent, getString(R.string.nothing_to_restore))
            }
            // Maps codes 1, 2, 4, 5 and 6 to billing_error_1 through billing_error_5 in that
            // order, so code 4 shows billing_error_3; code 3 and any other value show no message.
            when (errorCode) {
                1 -> {
                    Constants.AppUtils.showSnackbar(proParent, getString(R.string.billing_error_1))
                }
                2 -> {
                    Constants.AppUtils.showSnackbar(proParent, getString(R.string.billing_error_2))
                }
                4 -> {
                    Constants.AppUtils.showSnackbar(proParent, getString(R.string.billing_error_3))
                }
                5 -> {
                    Constants.AppUtils.showSnackbar(proParent, getString(R.string.billing_error_4))
                }
                6 -> {
                    Constants.AppUtils.showSnackbar(proParent, getString(R.string.billing_error_5))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs after a purchase completes: looks up the product details, reports the price to
     * analytics, to the application's purchase log and to purchase validation, then marks the user
     * pro. The whole body is one try, so any throw before the preference writes skips the pro
     * flags, the broadcasts and finish. A missing user id hitting !! is one such throw.
     */
    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        try {
            billingClient!!.startConnection()
            // The lifetime product is fetched as an "inapp" product and every other SKU as "subs";
            // if the details come back under another type, the cast to SkuDetails throws.
            if (productId == AppConstants.SKU_LIFETIME) {
                val skuDetails = billingClient!!.fetchSkuDetails(productId, "inapp") as SkuDetails
                AnalyticsTracker.logPurchase(
                    productId,
                    preferenceStore().getString(AppConstants.PREF_USER_ID)!!,
                    productId,
                    skuDetails.price.toString()
                )
                // The same user id, item name and price go to validation that were just sent to
                // analytics.
                val map: HashMap<String, String> = hashMapOf<String, String>(
                    "user_id" to preferenceStore().getString(AppConstants.PREF_USER_ID)!!,
                    "item_name" to productId,
                    "item_price" to skuDetails.price.toString()
                )
                MyApplication.instance.logPurchase(skuDetails.price.toString(), "Lifetime Subscription", skuDetails.currency, productId)
                MyApplication.instance.validatePurchase(
                    details!!.purchaseInfo.signature,
                    details.purchaseInfo.responseData,
                    skuDetails.price.toString(),
                    skuDetails.currency,
                    map
                )
            } else {
                val skuDetails = billingClient!!.fetchSkuDetails(productId, "subs") as SkuDetails

                AnalyticsTracker.logPurchase(
                    productId,
                    preferenceStore().getString(AppConstants.PREF_USER_ID)!!,
                    productId,
                    skuDetails.price.toString()
                )
                val map: HashMap<String, String> =
                    hashMapOf("user_id" to preferenceStore().getString(AppConstants.PREF_USER_ID)!!,
                        "item_name" to productId,
                        "item_price" to skuDetails.price.toString()
                )
                // The label comes from the product id, ignoring case: "month" is checked before
                // "week", and any other id is reported as a year subscription. For example, an id
                // containing "Weekly" becomes "Week Subscription".
                MyApplication.instance.logPurchase(
                    skuDetails.price.toString(),
                    if (productId.contains("month", true)) "Month Subscription" else if (productId.contains(
                            "week", true
                        )
                    ) "Week Subscription" else "Year Subscription",
                    skuDetails.currency,
                    productId
                )
                MyApplication.instance.validatePurchase(
                    details!!.purchaseInfo.signature,
                    details.purchaseInfo.responseData,
                    skuDetails.price.toString(),
                    skuDetails.currency,
                    map
                )
            }
            // These run only after logging and validation have returned, so the stored SKU is
            // always the product just bought.
            preferenceStore().putBoolean(AppConstants.PREF_IS_PRO, true)
            preferenceStore().putString(AppConstants.PREF_PRO_SKU, productId)
            sendBroadcast(Intent().apply { action = AppConstants.ACTION_PRO_UPDATED })
            sendBroadcast(Intent().apply { action = AppConstants.ACTION_SPECIAL_OFFER_CLOSED })
            // When opened from a notification, MainActivity is started before this screen finishes
            // so the user lands in the app.
            if (isFromNoti) {
                startActivity(Intent(this, MainActivity::class.java))
            }
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A disconnection leaves the screen unchanged; loadSkuDetails and onProductPurchased each call
     * startConnection again themselves.
     */
    override fun onBillingDisconnected() {}

    /**
     * Loads prices and ownership state. Ownership is gathered across both subscriptions and the
     * lifetime product before PREF_IS_PRO is written once, so a user who owns nothing is reset to
     * false here. The year plan is selected last so that its terms text uses the newly loaded
     * list.
     */
    override fun loadSkuDetails() {
        try {
            billingClient!!.startConnection()
            val list = ArrayList<String>()
            list.add(AppConstants.SKU_MONTH)
            list.add(AppConstants.SKU_YEAR)
            // The null check runs the query once and the assignment runs it again; the cast to
            // ArrayList throws if another List type comes back, and the catch swallows that.
            if (billingClient!!.querySkuDetails(list, "subs") != null) {
                skuDetailsList = billingClient!!.querySkuDetails(list, "subs") as ArrayList<SkuDetails>
                var isProPurchased = false
                if (skuDetailsList != null) {
                    // Index i is also the plan number passed to updatePlanPrices, so the month and
                    // year views show entries in the order the client returns them, which need not
                    // be the order of the request list.
                    for (i in skuDetailsList!!.indices) {
                        if (billingClient!!.isSubscribed(skuDetailsList!![i].productId)) {
                            preferenceStore().putString(
                                AppConstants.PREF_PRO_SKU,
                                skuDetailsList!![i].productId
                            )
                            isProPurchased = true
                        }
                        updatePlanPrices(i)
                    }
                }
                // The lifetime SKU is looked up on its own because it is not a subscription; when
                // findSkuDetails gives null, neither its ownership nor its price is shown.
                val sku = AppConstants.SKU_LIFETIME
                lifetimeDetails = billingClient!!.findSkuDetails(sku)
                if (lifetimeDetails != null) {
                    if (billingClient!!.isLifetimePurchased(sku)) {
                        preferenceStore().putString(AppConstants.PREF_PRO_SKU, sku)
                        isProPurchased = true
                    }
                    // Plan 2 is the lifetime slot in updatePlanPrices.
                    updatePlanPrices(2)
                }
                // If several products are owned, PREF_PRO_SKU keeps the last one checked, and
                // lifetime is checked last.
                preferenceStore().putBoolean(AppConstants.PREF_IS_PRO, isProPurchased)
                // Runs even when nothing is owned, so the year plan becomes the default selection
                // after every load.
                updatePlanSelection(1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Renders HTML into the TextView and routes its links through LinkClickSpan instead of default
     * URL handling. Each URLSpan is replaced by a LinkClickSpan over the same range with the same
     * flags. The new span carries the link's visible text, the activity, this screen and the
     * original span. HTML with no links is shown as plain styled text.
     */
    fun setLinkedHtmlText(activity: Activity, text: TextView, html: String?) {
        // FROM_HTML_MODE_LEGACY exists only from API 24; older devices use the one-argument
        // overload.
        val htmlAsSpanned: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        }
        else
            Html.fromHtml(html)

        val strBuilder: SpannableStringBuilder = SpannableStringBuilder(htmlAsSpanned)

        // The spans are collected into an array first, so adding and removing spans inside the
        // loop does not disturb the iteration.
        val urls: Array<URLSpan> = strBuilder.getSpans(0, htmlAsSpanned.length, URLSpan::class.java)
        for (span in urls) {
            val start: Int = strBuilder.getSpanStart(span)
            val end: Int = strBuilder.getSpanEnd(span)
            val value: String = strBuilder.subSequence(start,end).toString()
            val flags: Int = strBuilder.getSpanFlags(span)
            val clickable: LinkClickSpan = LinkClickSpan(value,activity,this,span)
            strBuilder.setSpan(clickable, start, end, flags)
            // Removing the original URLSpan leaves the LinkClickSpan as the only clickable span on
            // that range, so a tap reaches it alone.
            strBuilder.removeSpan(span)
        }

        text.setText(strBuilder)
        // Without LinkMovementMethod the TextView does not pass taps to clickable spans at all.
        text.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Fills one plan's views. Plan 2 uses lifetimeDetails; any other value indexes skuDetailsList,
     * and only 0 and 1 change views. An owned subscription shows an active label and its renewal
     * date; an unowned one shows its trial length or a subscribe prompt, plus its price.
     */
    fun updatePlanPrices(plan: Int) {
        try {
            val dateFormat = SimpleDateFormat("MMM dd, yyyy")
            if (plan == 2) {
                if (lifetimeDetails == null) return
                // For an owned lifetime product the lifetime views are left as they are.
                if (billingClientInstance()!!.isLifetimePurchased(AppConstants.getLifetimeSku())) {
                    billingClientInstance()!!.getPurchase(AppConstants.getLifetimeSku())
                } else if (plan == 2) {
                    // An unowned lifetime plan shows the store price text followed by str_one_time
                    // and highlights clBestValue.
                    txtNotrialLifeTime.setText(getString(R.string.str_subscribe_now))
                    if (lifetimeDetails!=null)
                        txtLifeTimeDetail.setText("${lifetimeDetails!!.priceText} ${getString(R.string.str_one_time)}")
                    ViewUtils.hideView(viewProLifetimeTitle)
                    ViewUtils.hideView(viewProLifetimeContent)
                    ViewUtils.showView(txtNotrialLifeTime)
                    ViewUtils.showView(txtLifeTimeDetail)
                    ViewUtils.highlightView(clBestValue)
                }
            } else {
                // An index past the end of the list throws here and is caught at the bottom, so
                // that plan's views are left unchanged.
                if (skuDetailsList == null) return
                if (billingClientInstance()!!.isSubscribed(skuDetailsList!![plan].productId)) {
                    val purchaseBean = billingClientInstance()!!
                        .getPurchase(skuDetailsList!![plan].productId)
                    val calendar = Calendar.getInstance()
                    // The date starts from the purchase time and moves forward by the trial and
                    // one billing period only; it is never advanced past the current date.
                    calendar.time = purchaseBean!!.purchaseInfo.purchaseData.purchaseTime
                    var lengthPeriod = 0
                    // The renewal date lies past the free trial, if the plan has one
                    if (skuDetailsList!![plan].hasFreeTrial) {
                        // In a duration written as in ISO 8601, such as "P3D", stripping
                        // everything but digits and dots leaves the count "3", and the character
                        // at index 2 is the unit 'D'. With a two-digit count such as "P14D", index
                        // 2 holds a digit, so the unit falls through to the day branch. A count
                        // that is empty or contains a dot makes toInt throw, which abandons the
                        // whole update.
                        lengthPeriod = skuDetailsList!![plan].subscriptionFreeTrialPeriod.replace(
                            "[^\\d.]".toRegex(),
                            ""
                        ).toInt()
                        val unitPeriod =
                            skuDetailsList!![plan].subscriptionFreeTrialPeriod.toCharArray()[2].toString()
                        if (unitPeriod.equals("y", true)) {
                            // The trial shift adds one unit more than the trial count: "P3D" moves
                            // the date 4 days. Calendar is lenient by default, so a month or week
                            // past its range rolls into the next year when the time is read.
                            calendar[Calendar.YEAR] = calendar[Calendar.YEAR] + 1 + lengthPeriod
                        } else if (unitPeriod.equals("m", true)) {
                            calendar[Calendar.MONTH] = calendar[Calendar.MONTH] + 1 + lengthPeriod
                        } else if (unitPeriod.equals("w", true)) {
                            calendar[Calendar.WEEK_OF_YEAR] =
                                calendar[Calendar.WEEK_OF_YEAR] + 1 + lengthPeriod
                        } else {
                            calendar[Calendar.DATE] = calendar[Calendar.DATE] + 1 + lengthPeriod
                        }
                    }
                    // Worked example: bought Jan 1 with trial "P3D" and period "P1Y". The trial
                    // step gives Jan 5, and the period step gives Jan 5 of the following year.
                    lengthPeriod = skuDetailsList!![plan].subscriptionPeriod.replace("[^\\d.]".toRegex(), "").toInt()
                    val unitPeriod =
                        skuDetailsList!![plan].subscriptionPeriod.toCharArray()[2].toString()
                    if (unitPeriod.equals("y", true)) {
                        calendar[Calendar.YEAR] = calendar[Calendar.YEAR] + lengthPeriod
                    } else if (unitPeriod.equals("m", true)) {
                        calendar[Calendar.MONTH] = calendar[Calendar.MONTH] + lengthPeriod
                    } else if (unitPeriod.equals("w", true)) {
                        calendar[Calendar.WEEK_OF_YEAR] = calendar[Calendar.WEEK_OF_YEAR] + lengthPeriod
                    } else {
                        calendar[Calendar.DATE] = calendar[Calendar.DATE] + lengthPeriod
                    }
                    // Only plans 0 and 1 are shown. The month line joins str_renew_date and the
                    // date directly, while the year line puts a space between them. Each branch
                    // also calls updatePlanSelection, so the owned plan becomes the selected one.
                    when (plan) {
                        0 -> {
                            txtNotrial.setText(getString(R.string.pro_active))
                            month.setText(getString(R.string.str_renew_date) + dateFormat.format(calendar.time))
                            updatePlanSelection(0)
                        }
                        1 -> {
                            txt3dayfree.setText(getString(R.string.pro_active_year))
                            year.setText(getString(R.string.str_renew_date) + " " + dateFormat.format(calendar.time))
                            updatePlanSelection(1)
                        }
                    }
                } else {
                    // This text is shown only when a trial exists but its unit character matches
                    // none of y, m, w, d, as with the digit at index 2 in "P14D".
                    var txtFreeTrial = "No free trial"
                    if (skuDetailsList!![plan].hasFreeTrial) {
                        val lenghtPeriod =
                            skuDetailsList!![plan].subscriptionFreeTrialPeriod.replace("[^\\d.]".toRegex(), "")
                        val unitPeriod =
                            skuDetailsList!![plan].subscriptionFreeTrialPeriod.toCharArray()[2].toString()
                        if (unitPeriod.equals("y", true)) {

                            txtFreeTrial = "$lenghtPeriod ${getString(R.string.str_year)}"
                        } else if (unitPeriod.equals("m", true)) {
                            txtFreeTrial = "$lenghtPeriod ${getString(R.string.str_month)}"
                        } else if (unitPeriod.equals("w", true)) {
                            txtFreeTrial = "$lenghtPeriod ${getString(R.string.str_week)}"
                        } else if (unitPeriod.equals("d", true)) {
                            txtFreeTrial = "$lenghtPeriod ${getString(R.string.str_day)}"
                        }
                    }
                    // Month slot: trial text or subscribe prompt, then the price per str_month.
                    // Each of the four try blocks below hides or shows one view, so a failure on
                    // one view does not stop the others.
                    when (plan) {
                        0 -> {
                            if (skuDetailsList!![plan].hasFreeTrial) {
                                txtNotrial.setText(txtFreeTrial)
                            } else {
                                txtNotrial.setText(getString(R.string.str_subscribe_now))
                            }
                            // Index 0 here is the same entry as plan, since this is the plan 0
                            // branch.
                            month.setText(skuDetailsList!!.get(0).priceText + "/" + getString(R.string.str_month))
                            try {
                                viewProMonthTitle.clearAnimation()
                                viewProMonthTitle.visibility = View.GONE
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            try {
                                viewProMonthContent.clearAnimation()
                                viewProMonthContent.visibility = View.GONE
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            try {
                                txtNotrial.clearAnimation()
                                txtNotrial.visibility = View.VISIBLE
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            try {
                                month.clearAnimation()
                                month.visibility = View.VISIBLE
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        1 -> {
                            if (skuDetailsList!![plan].hasFreeTrial) {
                                txt3dayfree.setText(txtFreeTrial)
                            } else {
                                txt3dayfree.setText(getString(R.string.str_subscribe_now))
                            }
                            year.setText(getString(R.string.str_price_prefix)+" " + skuDetailsList!![plan].priceText + "/" + getString(R.string.str_p_year))
                            // The saving compares the year price with twelve payments at the index
                            // 0 price. Example: a monthly price of 4.99 gives 59.88; a yearly
                            // price of 29.99 is about 50.08 percent of that, so offer is about
                            // 49.92.
                            val monthTotal = skuDetailsList!!.get(0).price * 12
                            val yearValue: Double = skuDetailsList!![plan].price
                            // abs makes a year price above twelve months still show as a positive
                            // saving. With a zero monthly price, Double division yields infinity
                            // or NaN rather than throwing.
                            val offer = Math.abs(100.0f - 100 * yearValue / monthTotal)
                            vRowValue.setText(getString(R.string.str_pro_save) + " " + offer.formatPercent() + "%")
                            ViewUtils.hideView(viewProYearTitle)
                            ViewUtils.hideView(viewProYearContent)
                            ViewUtils.showView(txt3dayfree)
                            ViewUtils.showView(year)
                            ViewUtils.highlightView(btn57off)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Marks one plan as chosen: sets selectedPlan, toggles the selected state on every plan view,
     * and writes that plan's terms text into tvPrivacyPolicy with its price text filled in twice.
     * If billingClient is null or the query returns null, nothing but tv_cancel changes.
     */
    fun updatePlanSelection(plan: Int) {
        try {
            val dateFormat = SimpleDateFormat("MMM dd, yyyy")
            tv_cancel.setVisibility(View.VISIBLE)
            val list = ArrayList<String>()
            list.add(AppConstants.SKU_MONTH)
            list.add(AppConstants.SKU_YEAR)
            // The subscription query is repeated here only as a readiness test; skuDetailsList
            // supplies the prices below. When called from onCreate before loading, the list is
            // still empty, so index 0 or 1 throws and the catch keeps the earlier state.
            if (billingClient!!.querySkuDetails(list, "subs") != null) {
                selectedPlan = plan
                tvPrivacyPolicy.setVisibility(View.GONE)
                // layWeekPlan is the view that onCreate wires to YearPlanClickListener, so plan 1
                // selects it, and layMonthPlan goes with plan 0. laySixMonthPlan carries the
                // lifetime listener and is deselected in both branches. Any other plan only sets
                // selectedPlan and hides the terms text.
                when (plan) {
                    0 -> {
                        layWeekPlan.setSelected(false)
                        layMonthPlan.setSelected(true)
                        laySixMonthPlan.setSelected(false)
                        btn57off.setSelected(false)
                        txtNotrialLifeTime.setSelected(false)
                        txtLifeTimeDetail.setSelected(false)
                        txt3dayfree.setSelected(false)
                        year.setSelected(false)
                        txtNotrial.setSelected(true)
                        month.setSelected(true)
                        tvPrivacyPolicy.setText(
                            String.format(
                                getString(R.string.privacy_month_pro),
                                AppConstants.formatPrice(skuDetailsList!![0].priceText), AppConstants.formatPrice(skuDetailsList!![0].priceText)
                            )
                        )
                    }
                    1 -> {
                        layWeekPlan.setSelected(true)
                        layMonthPlan.setSelected(false)
                        laySixMonthPlan.setSelected(false)
                        btn57off.setSelected(true)
                        txtNotrialLifeTime.setSelected(false)
                        txtLifeTimeDetail.setSelected(false)
                        txt3dayfree.setSelected(true)
                        year.setSelected(true)
                        txtNotrial.setSelected(false)
                        month.setSelected(false)
                        tvPrivacyPolicy.setText(
                            String.format(
                                getString(R.string.privacy_year_pro),
                                AppConstants.formatPrice(skuDetailsList!![1].priceText), AppConstants.formatPrice(skuDetailsList!![1].priceText)
                            )
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Starts the store purchase flow for SKUId; when the client is missing or not ready, the call
     * does nothing and gives no feedback.
     */
    fun launchPurchase(SKUId: String) {
        try {
            if (billingClient != null && isBillingReady) {
                billingClient!!.launchBillingFlow(billingActivity(), SKUId, null, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The billing client sees every result first, and super runs only for results the client does
     * not claim; with no client, neither runs.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (billingClient != null) {
            if (!billingClient!!.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Broadcasts the literal action "ACTION_SPECIAL_OFFER" and then leaves, opening MainActivity
     * first when the screen was launched from a notification.
     */
    override fun onBackPressed() {
        sendBroadcast(Intent().apply { action = "ACTION_SPECIAL_OFFER" })
        if (isFromNoti) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else
            finish()

        super.onBackPressed()
    }



    /**
     * Inflates the layout, hides the six plan title and content views at once, wires the plan,
     * terms and back listeners, selects the year plan and builds the linked privacy text.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val currentdate: Date = Calendar.getInstance().getTime()
        val dateFormat: DateFormat = SimpleDateFormat("dd/MM/yyyy")
        val formDate: String = dateFormat.format(currentdate)
        // Must run before any of the lazy views above is first read.
        setContentView(R.layout.pro_layout)
        ViewUtils.hideInstant(viewProMonthTitle)
        ViewUtils.hideInstant(viewProMonthContent)
        ViewUtils.hideInstant(viewProYearTitle)
        ViewUtils.hideInstant(viewProYearContent)
        ViewUtils.hideInstant(viewProLifetimeTitle)
        ViewUtils.hideInstant(viewProLifetimeContent)
        // The extra is copied only when present and true; otherwise isFromNoti keeps its false
        // default.
        if (intent.extras != null && intent.extras!!.containsKey("isFromNoti") && intent.extras!!.getBoolean("isFromNoti"))
            isFromNoti = intent.extras!!.getBoolean("isFromNoti")
        initViews()

        // Each listener receives this activity: the year listener goes on layWeekPlan, the month
        // listener on layMonthPlan and the lifetime listener on laySixMonthPlan.
        layWeekPlan.setOnClickListener(YearPlanClickListener(this))
        layMonthPlan.setOnClickListener(MonthPlanClickListener(this))
        laySixMonthPlan.setOnClickListener(LifetimePlanClickListener(this))
        etTerms.setOnClickListener(TermsClickListener(this))

        // Runs before billing has loaded, so it may end in its catch; loadSkuDetails calls it
        // again once prices exist.
        updatePlanSelection(1)
        iv_head.setOnClickListener(BackClickListener(this))

        val text = buildPrivacyText()

        // BooleanRef is a mutable box, so the posted runnable shares the same flag. It is still
        // false when the text is formatted below, so the first format argument always takes the
        // locale value.
        val isPrivacyScrollable = Ref.BooleanRef()

        // The template gets three values: the stored locale (or language-country with the country
        // in lowercase when no locale is stored) twice, then language-country alone. For example,
        // language "en" and country "US" with no stored locale give "en-us" for all three. An
        // empty template hides the view. No try surrounds this, so a missing locale or country
        // hitting !! throws out of onCreate.
        textViewPrivacyPolicy.visibility = if (text.isNotEmpty()) {
            setLinkedHtmlText(
                billingActivity(), textViewPrivacyPolicy, String.format(
                    text,
                    if (isPrivacyScrollable.element) "" else if (preferenceStore().getString(AppConstants.PREF_LOCALE)!!.isNotEmpty()) preferenceStore().getString(AppConstants.PREF_LOCALE)!! else "${preferenceStore().getString(AppConstants.PREF_LANGUAGE)}-${preferenceStore().getString(
                        AppConstants.PREF_COUNTRY)!!.lowercase()}",
                    if (preferenceStore().getString(AppConstants.PREF_LOCALE)!!.isNotEmpty()) preferenceStore().getString(AppConstants.PREF_LOCALE)!! else "${preferenceStore().getString(AppConstants.PREF_LANGUAGE)}-${preferenceStore().getString(
                        AppConstants.PREF_COUNTRY)!!.lowercase()}",
                    "${preferenceStore().getString(AppConstants.PREF_LANGUAGE)}-${preferenceStore().getString(
                        AppConstants.PREF_COUNTRY)!!.lowercase()}"))
            View.VISIBLE
        }
        else
            View.GONE

        // The runnable runs on a later turn of the main thread, after onCreate returns, and
        // receives the same flag box used above.
        textViewPrivacyPolicy.post(PrivacyPostRunnable(this,isPrivacyScrollable))

        iv_close.setOnClickListener(BackClickListener(this))
    }

    companion object {
        @JvmField
        val DEFAULT_PLAN = 0
    }
}

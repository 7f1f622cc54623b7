/*
 * Shows a subscription offer screen with a monthly and a yearly plan and runs purchases through
 * the billing client inherited from BaseBillingActivity. When the base class reports billing
 * ready, loadSubscriptionDetails queries both subscription items into skuDetailsList, records
 * whether any is already owned, and calls updateOfferText for each item and then
 * updateSelectedPlan to fill in prices, renewal dates and the selected-plan highlight. The buy
 * button reads which plan layout is selected and calls purchaseSku. onPurchaseCompleted then saves
 * the subscription in preferences, broadcasts the change, logs analytics and closes the screen.
 * fromNotification, set in onCreate, decides whether leaving the screen first opens MainActivity.
 */
package com.dorveto.Activity

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.highlight.base.BackClickListener
import app.highlight.base.BaseBillingActivity
import app.highlight.base.InitRunnable
import app.highlight.base.MonthlyPlanClickListener
import app.highlight.base.PrivacyLinkClickListener
import app.highlight.base.ReloadRunnable
import app.highlight.base.RestoreClickListener
import app.highlight.base.YearlyPlanClickListener
import app.highlight.util.AnalyticsTracker
import app.highlight.util.AppConstants
import com.dorveto.Application.MyApplication
import com.dorveto.R
import com.dorveto.iab.SkuDetails
import com.dorveto.iab.TransactionDetails
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * The billing and view-update methods wrap their bodies in a try/catch that only prints the stack
 * trace, so a failure partway through silently leaves the later steps of that method undone.
 */
class SaleProActivity : BaseBillingActivity() {
    /**
     * True only when the launching intent carries isFromNoti set to true; closing the screen by
     * purchase or back press then opens MainActivity first.
     */
    private var fromNotification = false

    private var mainHandler: Handler? = null
    /**
     * Created only the first time the offer is shown, at the end of onCreate, to post initRunnable
     * after a delay; it stays null otherwise.
     */
    private var startHandler: Handler? = null
    /**
     * Starts empty and is replaced by the query result in loadSubscriptionDetails.
     * updateSelectedPlan and updateOfferText return early while it is null or empty, and they
     * index it with 0 for the monthly item and 1 for the yearly item.
     */
    private var skuDetailsList: ArrayList<SkuDetails>? = ArrayList()
    private val reloadRunnable = ReloadRunnable(this)
    private val initRunnable = InitRunnable(this)

    override fun onBillingReady() {
        try {
            // Skips loading when the client is missing or not ready, leaving the price views
            // untouched.
            if (billingClient != null && billingClient!!.isReady) {
                loadSubscriptionDetails()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPurchaseCompleted(
        productId: String,
        details: TransactionDetails?
    ) {
        try {
            // Connects again before asking for details of the bought item; if getSkuDetails
            // returns null, only the analytics block below is skipped.
            billingClient!!.connect()
            val skuDetails: SkuDetails? = billingClient!!.getSkuDetails(productId, "subs")
            preferences().putBoolean(AppConstants.SUBSCRIBED_KEY, true)
            preferences().putString(AppConstants.SELECTED_SKU_KEY, productId)

            val intent = Intent()
            intent.action = AppConstants.ACTION_SUBSCRIPTION_CHANGED
            sendBroadcast(intent)


            val pIntent = Intent()
            pIntent.action = AppConstants.ACTION_PURCHASE_UPDATED
            sendBroadcast(pIntent)


            if (skuDetails != null) {

                val params: MutableMap<String, String> = HashMap<String, String>()
                params["user_id"] = preferences().getString(AppConstants.USER_ID_KEY)!!
                params["item_name"] = productId
                params["item_price"] = skuDetails.price.toString()
                // The stored user id is read with !!, so if it is absent the exception skips the
                // logging, the navigation and finish, because they all share one try block.
                AnalyticsTracker.logPurchase(
                    productId,
                    preferences().getString(AppConstants.USER_ID_KEY)!!, productId, skuDetails.price.toString()
                )
                // The label comes from the product id text: any id containing month, in any case,
                // is logged as Month Subscription and every other id as Year Subscription.
                MyApplication.instance.logSubscription(
                    skuDetails.price.toString(),
                    if (productId.contains("month", ignoreCase = true)) "Month Subscription" else "Year Subscription",
                    skuDetails.currency,
                    productId
                )
            }

            // finish() runs in both cases; MainActivity is started only when the screen came from
            // a notification.
            if (fromNotification) {
                val intentMain = Intent(this@SaleProActivity, MainActivity::class.java)
                startActivity(intentMain)
            }
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBillingError(
        errorCode: Int,
        throwable: Throwable?
    ) {
        // Zero means no message: codes other than 1, 2, 4, 5 and 6 leave it at 0 and show no
        // toast.
        var messageId = 0
        when (errorCode) {
            1 -> messageId = R.string.purchase_canceled
            2 -> messageId = R.string.purchase_service_unavailable
            4 -> messageId = R.string.purchase_item_unavailable
            5 -> messageId = R.string.purchase_developer_error
            6 -> messageId = R.string.purchase_error
        }
        if (messageId != 0) {
            try {
                Toast.makeText(hostContext(), getString(messageId), Toast.LENGTH_SHORT)
                    .show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onBillingDone() {
    }

    override fun loadSubscriptionDetails() {
        try {
            // The two SKUs are added monthly first and yearly second, the same order as the 0 and
            // 1 indexes the update methods use.
            billingClient!!.connect()
            val skuList: ArrayList<String> = java.util.ArrayList()
            skuList.add(AppConstants.MONTHLY_SKU)
            skuList.add(AppConstants.YEARLY_SKU)
            // The query runs twice, once to test for null and again to take the list. A null
            // result leaves skuDetailsList and the subscribed flag unchanged.
            if (billingClient!!.querySkuDetails(skuList, "subs") != null) {
                skuDetailsList = billingClient!!.querySkuDetails(
                    skuList,
                    "subs"
                ) as ArrayList<SkuDetails>
                // Starts false and becomes true if any queried item is owned. The flag written
                // after the loop therefore clears a stored subscription when nothing is owned,
                // including when the query returns an empty list.
                var  purchased = false
                if (skuDetailsList != null && skuDetailsList!!.size > 0) {
                    for (count in skuDetailsList!!.indices) {
                        // When both items are owned, each match overwrites SELECTED_SKU_KEY, so
                        // the one later in the list is kept.
                        if (billingClient!!.isPurchased(skuDetailsList!!.get(count).productId)) {
                            purchased = true;
                            preferences().putString(
                                AppConstants.SELECTED_SKU_KEY,
                                skuDetailsList!!.get(count).productId
                            )
                        }
                        // Runs for every item, owned or not, filling either the renewal text or
                        // the discounted price views for that index.
                        updateOfferText(count)
                    }
                }
                preferences().putBoolean(AppConstants.SUBSCRIBED_KEY,purchased)
                // Runs after the loop, so the yearly plan is left highlighted and txt_offer shows
                // the yearly wording, even when updateOfferText selected the monthly plan.
                updateSelectedPlan(1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun purchaseSku(skuId: String) {
        try {
            // billingReady comes from the base class; taps made before billing is ready do nothing
            // and show no message.
            if (billingClient != null && billingReady) {
                billingClient!!.launchPurchaseFlow(hostContext(), skuId, null, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateSelectedPlan(position: Int) {
        try {
            // Nothing is selected until prices are loaded, so until then the buy button falls back
            // to the yearly SKU, because monthlyLayout is not selected.
            if (skuDetailsList == null || skuDetailsList!!.isEmpty()) {
                return
            }
            // Position 0 highlights the monthly layout and its price texts, and 1 the yearly ones.
            // txt_offer is rebuilt from the chosen item's introductory and regular price. Any
            // other position changes nothing.
            when (position) {
                0 -> {
                    findViewById<ConstraintLayout>(R.id.monthlyLayout).isSelected = true
                    findViewById<ConstraintLayout>(R.id.yearlyLayout).isSelected = false

                    findViewById<AppCompatTextView>(R.id.textView_main_item_price_old).isSelected =
                        true
                    findViewById<AppCompatTextView>(R.id.textView_main_item_price_starting).isSelected =
                        true
                    findViewById<AppCompatTextView>(R.id.textView_main_item_price_old_2).isSelected =
                        false
                    findViewById<AppCompatTextView>(R.id.textView_main_item_price_starting_2).isSelected =
                        false
                    (findViewById<AppCompatTextView>(R.id.txt_offer)).text = String.format(
                        getString(R.string.privacy_month),
                        AppConstants.formatPrice(skuDetailsList!![0].introductoryPriceText),
                        AppConstants.formatPrice(skuDetailsList!![0].priceText)
                    )
                }
                1 -> {
                    findViewById<ConstraintLayout>(R.id.monthlyLayout).isSelected = false
                    findViewById<ConstraintLayout>(R.id.yearlyLayout).isSelected = true

                    findViewById<AppCompatTextView>(R.id.textView_main_item_price_old).isSelected =
                        false
                    findViewById<AppCompatTextView>(R.id.textView_main_item_price_starting).isSelected =
                        false
                    findViewById<AppCompatTextView>(R.id.textView_main_item_price_old_2).isSelected =
                        true
                    findViewById<AppCompatTextView>(R.id.textView_main_item_price_starting_2).isSelected =
                        true

                    (findViewById<AppCompatTextView>(R.id.txt_offer)).text = String.format(
                        getString(R.string.privacy_year),
                        AppConstants.formatPrice(skuDetailsList!![1].introductoryPriceText),
                        AppConstants.formatPrice(skuDetailsList!![1].priceText)
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateOfferText(i: Int) {
        try {
            // Month names follow the device's default locale.
            val dateFormatter = SimpleDateFormat("MMM dd, yyyy")
            if (skuDetailsList == null || skuDetailsList!!.isEmpty()) {
                return
            }
            // Owned items get a computed renewal date; items not owned get the struck-through
            // regular price next to the introductory price.
            if (billingClient!!.isPurchased(skuDetailsList!![i].productId)) {
                val purchaseDetails =
                    billingClient!!.getPurchase(skuDetailsList!![i].productId)
                // Next renewal date: purchase date plus the trial period and one billing period
                val calendar = Calendar.getInstance()
                // purchaseDetails!! throws if getPurchase returns null, and the outer catch then
                // leaves this item's views unchanged.
                calendar.time = purchaseDetails!!.purchaseInfo.purchaseData.purchaseTime
                if (skuDetailsList!!.get(i).hasFreeTrial) {
                    val testTrialPeriodValue: String = skuDetailsList!!.get(i).subscriptionFreeTrialPeriod
                    // Period strings keep only their digits and take the unit from the character
                    // at index 2, as in the ISO 8601 form P3D: the digits give 3, and the unit D
                    // falls through to the day branch.
                    val testTrialPeriodValue2 = testTrialPeriodValue.replace("[^\\d.]".toRegex(), "")
                    val trialType: String = skuDetailsList!!.get(i).subscriptionFreeTrialPeriod.get(2)
                        .toString()
                    // In this trial branch each unit adds one more than the trial count, so for
                    // P3D the day of month grows by 4. Calendar is lenient, so a field that
                    // overflows rolls into the next month or year.
                    if (trialType.equals("y", ignoreCase = true)) {
                        calendar[Calendar.YEAR] = calendar[Calendar.YEAR] + 1 + testTrialPeriodValue2.toInt()
                    } else if (trialType.equals("m", ignoreCase = true)) {
                        calendar[Calendar.MONTH] = calendar[Calendar.MONTH] + 1 + testTrialPeriodValue2.toInt()
                    } else if (trialType.equals("w", ignoreCase = true)) {
                        calendar[Calendar.WEEK_OF_YEAR] = calendar[Calendar.WEEK_OF_YEAR] + 1 + testTrialPeriodValue2.toInt()
                    } else {
                        calendar[Calendar.DAY_OF_MONTH] = calendar[Calendar.DAY_OF_MONTH] + 1 + testTrialPeriodValue2.toInt()
                    }
                }
                val testTrialPeriodValue: String = skuDetailsList!!.get(i).subscriptionPeriod
                val testTrialPeriodValue2 = testTrialPeriodValue.replace("[^\\d.]".toRegex(), "")
                val introPriceUnit: String = skuDetailsList!!.get(i).subscriptionPeriod.get(2).toString()
                // The billing period is then added on top. For P1Y the year grows by 1, so a
                // yearly plan with a P3D trial renews one year and four days after the purchase
                // time.
                if (introPriceUnit.equals("y", ignoreCase = true)) {
                    calendar[Calendar.YEAR] = calendar[Calendar.YEAR] + testTrialPeriodValue2.toInt()
                } else if (introPriceUnit.equals("m", ignoreCase = true)) {
                    calendar[Calendar.MONTH] = calendar[Calendar.MONTH] + testTrialPeriodValue2.toInt()
                } else if (introPriceUnit.equals("w", ignoreCase = true)) {
                    calendar[Calendar.WEEK_OF_YEAR] =
                        calendar[Calendar.WEEK_OF_YEAR] + testTrialPeriodValue2.toInt()
                } else {
                    calendar[Calendar.DAY_OF_MONTH] =
                        calendar[Calendar.DAY_OF_MONTH] + testTrialPeriodValue2.toInt()
                }
                // Index 0 writes the monthly renewal views and 1 the yearly ones, then highlights
                // that plan. The monthly line joins the label and the date without a space.
                when (i) {
                    0 -> {
                        (findViewById<AppCompatTextView>(R.id.txt_expiration_date)).text = getString(R.string.msg_you_are_subscribed)
                        (findViewById<AppCompatTextView>(R.id.txt_manage_subscription_desc)).text =
                            getString(R.string.lbl_next_renewal) + dateFormatter.format(calendar.time)
                        updateSelectedPlan(0)
                    }
                    1 -> {
                        (findViewById<AppCompatTextView>(R.id.txt_expiration_date_plus)).text = getString(R.string.msg_you_are_subscribed_plus)
                        (findViewById<AppCompatTextView>(R.id.txt_manage_subscription_desc_plus)).text =
                            getString(R.string.lbl_next_renewal) + " " + dateFormatter.format(calendar.time)
                        updateSelectedPlan(1)
                    }
                }
            } else {
                if (skuDetailsList!!.get(i).hasFreeTrial) {
                    val testTrialPeriodValue: String = skuDetailsList!!.get(i).subscriptionFreeTrialPeriod
                    val testTrialPeriodValue2 = testTrialPeriodValue.replace("[^\\d.]".toRegex(), "")
                    val trialType: String = skuDetailsList!!.get(i).subscriptionFreeTrialPeriod.get(2)
                        .toString()
                    if (trialType.equals("y", ignoreCase = true)) {
                        getString(R.string.year)
                    } else if (trialType.equals("m", ignoreCase = true)) {
                        getString(R.string.month)
                    } else if (trialType.equals("w", ignoreCase = true)) {
                        getString(R.string.week)
                    } else if (trialType.equals("d", ignoreCase = true)) {
                        getString(R.string.day)
                    }
                }
                when (i) {
                    // The strike-through flag is OR-ed into the existing paint flags, so other
                    // flags are kept. The old-price view shows the regular price and the starting
                    // view shows the introductory price per month.
                    0 -> {
                        // Strike through the regular price
                        val paintFlags =
                            (findViewById<AppCompatTextView>(R.id.textView_main_item_price_old)).paintFlags
                        (findViewById<AppCompatTextView>(R.id.textView_main_item_price_old)).paintFlags =
                            paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                        (findViewById<AppCompatTextView>(R.id.textView_main_item_price_old)).text =
                            skuDetailsList!![i].priceText.toString()

                        (findViewById<AppCompatTextView>(R.id.textView_main_item_price_starting)).text =
                            skuDetailsList!![i].introductoryPriceText + "/" + getString(R.string.lbl_price_month)

                        (findViewById<AppCompatTextView>(R.id.txt_offer)).text = String.format(
                            getString(R.string.privacy_month),
                            AppConstants.formatPrice(skuDetailsList!![i].introductoryPriceText),
                            AppConstants.formatPrice(skuDetailsList!![i].priceText)
                        )

                    }
                    // Same as index 0 but for the yearly views. Since both indexes rewrite
                    // txt_offer, the later call leaves the yearly wording there.
                    1 -> {
                        val paintFlags =
                            (findViewById<AppCompatTextView>(R.id.textView_main_item_price_old_2)).paintFlags
                        (findViewById<AppCompatTextView>(R.id.textView_main_item_price_old_2)).paintFlags =
                            paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                        (findViewById<AppCompatTextView>(R.id.textView_main_item_price_old_2)).text =
                            skuDetailsList!![i].priceText.toString()
                        (findViewById<AppCompatTextView>(R.id.textView_main_item_price_starting_2)).text =
                            skuDetailsList!![i].introductoryPriceText + "/" + getString(R.string.lbl_price_year)
                        (findViewById<AppCompatTextView>(R.id.txt_offer)).text = String.format(
                            getString(R.string.privacy_year),
                            AppConstants.formatPrice(skuDetailsList!![i].introductoryPriceText),
                            AppConstants.formatPrice(skuDetailsList!![i].priceText)
                        )

                    }
                }
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // The billing client gets the result first. super sees it only if the client exists and
        // did not consume it, so with no client the result is dropped.
        if (billingClient != null && !billingClient!!.handleActivityResult(requestCode,resultCode,data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Both branches finish the activity, and the notification case opens MainActivity first;
        // activityHelper.onExit() then runs in either case.
        if (fromNotification){
            val intentMain = Intent(this@SaleProActivity, MainActivity::class.java)
            startActivity(intentMain)
            finish()
        }else{
            finish()
        }
        activityHelper.onExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val c = Calendar.getInstance().time
        val df = SimpleDateFormat("dd/MM/yyyy")
        val formattedDate = df.format(c)

        setContentView(R.layout.dorveto_activity_scene_pro2)

        val bundle = intent.extras
        if (bundle != null) {
            if (bundle.containsKey("isFromNoti")) {
                // fromNotification changes only when isFromNoti is present and true, so a false or
                // missing extra keeps the default false.
                if(bundle.getBoolean("isFromNoti")) {
                    fromNotification = bundle.getBoolean("isFromNoti")
                }
            }
        }

        loadPreferences()

        findViewById<ConstraintLayout>(R.id.monthlyLayout).setOnClickListener(MonthlyPlanClickListener(this))

        findViewById<ConstraintLayout>(R.id.yearlyLayout).setOnClickListener(YearlyPlanClickListener(this))

        // The SKU is picked from the monthly layout's selected state, which updateSelectedPlan
        // sets. Any other state, including the state before prices load, buys the yearly SKU.
        findViewById<AppCompatButton>(R.id.btn_buy_pro).setOnClickListener {
            if(findViewById<ConstraintLayout>(R.id.monthlyLayout).isSelected){
                purchaseSku(AppConstants.MONTHLY_SKU)
            }else {
                purchaseSku(AppConstants.YEARLY_SKU)
            }
        }

        findViewById<AppCompatImageView>(R.id.imgButton_close).setOnClickListener(BackClickListener(this))

        findViewById<TextView>(R.id.txt_privacy).setOnClickListener(PrivacyLinkClickListener(this))

        findViewById<AppCompatTextView>(R.id.textView_manage_plan).setOnClickListener(RestoreClickListener(this))

        findViewById<AppCompatImageView>(R.id.image_back).setOnClickListener(BackClickListener(this))

        // The flag is written before posting, so initRunnable is scheduled after 700 ms only on
        // the first visit, for as long as the preference is kept.
        if(!preferences().getBoolean(AppConstants.OFFER_SHOWN_KEY)) {
            preferences().putBoolean(AppConstants.OFFER_SHOWN_KEY,true)
            startHandler = Handler()
            startHandler!!.postDelayed(initRunnable,700)
        }
    }
}

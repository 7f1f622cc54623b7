/*
 * Runs the settings screen as an activity: it wires each settings row to a screen or action, shows
 * or hides rows from preferences and the application object, and drives the remove-ads purchase
 * through a BillingManager that it creates with itself as handler. onCreate sets up the preference
 * store before the click listeners and billing setup read it. It then registers
 * adVisibilityReceiver, which onDestroy unregisters. A purchase starts in showPurchaseDialog and
 * goes through launchPurchaseFlow to billingHelper.purchase; activity results go to billingHelper
 * first. Completed purchases and restores are announced by broadcast, and the receiver toggles the
 * remove-ads row on ad-state broadcasts.
 */
package com.dorveto.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.dorveto.Activity.FeedbackActivity
import com.dorveto.Activity.HowToActivity
import com.dorveto.Activity.LanguagesActivityNew
import com.dorveto.Activity.ProActivity
import com.dorveto.Activity.PurchaseSuccessActivity
import com.dorveto.Activity.SaleProActivity
import com.dorveto.Activity.WebViewActivity
import com.dorveto.Application.MyApplication
import com.dorveto.R
import app.highlight.base.BaseBillingActivity
import com.dorveto.Utils.Constants
import com.dorveto.Utils.PreferenceStore
import com.dorveto.billing.BillingManager
import com.dorveto.helpers.AppUtils
import com.zipoapps.premiumhelper.PremiumHelper
import com.dorveto.iab.SkuDetails
import com.dorveto.iab.TransactionDetails

import java.util.ArrayList
import java.util.HashMap

import kotlin.text.Regex

/**
 * Implements BillingManager.BillingHandler so that it can be passed as the handler to the
 * BillingManager built in initBilling.
 */
class SettingsFragment : BaseBillingActivity(), BillingManager.BillingHandler {
    /**
     * Null until initBilling runs with an activity. The click listeners and most billing callbacks
     * dereference it with !!, while refreshPurchaseStatus, launchPurchaseFlow and onActivityResult
     * check for null first.
     */
    private var billingHelper: BillingManager? = null
    /**
     * Starts true and is overwritten only when a network is available during initBilling;
     * launchPurchaseFlow will not start a purchase while it is false.
     */
    private var billingAvailable: Boolean = true



    /**
     * Takes the SKU's price and currency, pulls the item name out of the developer payload, logs
     * the purchase through MyApplication, then sends the product-purchased and
     * purchase-state-changed broadcasts in that order. Any exception, such as a null details or a
     * payload with too few parts, is printed and skips every later step.
     */
    override fun onProductPurchased(productId: String, details: TransactionDetails?) {

        try {

            var url = ""
            val skuDetails = billingHelper!!.getPurchaseDetails(productId) as SkuDetails


            // An empty payload leaves url empty, so the log entry and the packname extra carry an
            // empty item name.
            if (!details!!.purchaseInfo.purchaseData.developerPayload.equals("")) {
                url = details.purchaseInfo.purchaseData.developerPayload.toString()
                // Splits on every colon (limit 0 means no limit) and keeps the fourth piece: a
                // payload of "a:b:c:d" gives "d". Fewer than four pieces throws into the catch.
                val tokens = Regex(":").split(url,0)
                url = tokens[3]

            }

            // Reloads billingHelper's owned purchases before the purchase is logged and announced.
            billingHelper!!.loadOwnedPurchases()


            val params = HashMap<String, String>()


            params["user_id"] = getPreferenceStore().getString(AppUtils.getPrefKeyUserId())!!
            params["item_name"] = url
            params["item_price"] = skuDetails.price.toString()





            MyApplication.instance.logPurchase(
                skuDetails.price.toString(),
                url,
                skuDetails.currency,
                productId
            )



            // Receivers of this action read the item name from the payload under the packname
            // extra.
            val in73 = Intent()
            in73.action = AppUtils.getActionProductPurchased()
            in73.putExtra("packname", url)
            sendBroadcast(in73)


            // Sent after the product broadcast and with no extras, as a general signal that
            // purchase state changed.
            val in7 = Intent()
            in7.action = AppUtils.getActionPurchaseStateChanged()
            sendBroadcast(in7)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBillingInitialized() {


    }

    /**
     * Maps each listed error code to its own snackbar message on llSettings; any other code shows
     * nothing.
     */
    override fun onBillingError(errorCode: Int, error: Throwable?) {
        try {
            // billing response codes
            if (errorCode == 1) {

                Constants.AppUtils.showSnackbar(findViewById<ConstraintLayout>(R.id.llSettings), getString(R.string.bil3))


            } else if (errorCode == 2) {

                Constants.AppUtils.showSnackbar(findViewById<ConstraintLayout>(R.id.llSettings), getString(R.string.bil4))


            } else if (errorCode == 4) {

                Constants.AppUtils.showSnackbar(findViewById<ConstraintLayout>(R.id.llSettings), getString(R.string.bil8))

            } else if (errorCode == 5) {

                Constants.AppUtils.showSnackbar(findViewById<ConstraintLayout>(R.id.llSettings), getString(R.string.bil9))

            } else if (errorCode == 6) {

                Constants.AppUtils.showSnackbar(findViewById<ConstraintLayout>(R.id.llSettings), getString(R.string.bil12))

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * After a history restore, reloads owned purchases and, only when online, re-reads the
     * remove-ads state into preferences through refreshPurchaseStatus.
     */
    override fun onPurchaseHistoryRestored() {

        try {
            billingHelper!!.loadOwnedPurchases()

            if (Constants.AppUtils.isNetworkAvailable(this) )
                refreshPurchaseStatus()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Creates billingHelper with the license key and this activity as handler. It initialises the
     * helper only when a network is available and the billing service reports itself available.
     * Offline, the helper exists but is not initialised, and billingAvailable keeps its previous
     * value.
     */
    private fun initBilling() {
        try {
            if(getActivity()!=null) {
                billingHelper = BillingManager(getActivity(), AppUtils.getBillingLicenseKey(), this)
                if (Constants.AppUtils.isNetworkAvailable(getActivity())) {
                    this.billingAvailable =
                        BillingManager.isServiceAvailable(
                            getActivity()
                        )
                    if (billingAvailable) {
                        billingHelper!!.initialize()

                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Both handled actions run the same check: llRemoveAd becomes GONE when the app is ad-free and
     * VISIBLE otherwise. The other actions registered in onCreate reach this receiver but change
     * nothing.
     */
    private val adVisibilityReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent != null && (intent.action == AppUtils.getActionRefreshAds())) {
                    if (MyApplication.instance.isAdFree()) {
                        findViewById<ConstraintLayout>(R.id.llRemoveAd).visibility =
                            View.GONE
                    } else {
                        findViewById<ConstraintLayout>(R.id.llRemoveAd).visibility =
                            View.VISIBLE
                    }
                } else if (intent != null && intent.action == AppUtils.getKeyAdsRemoved()) {
                    if (MyApplication.instance.isAdFree()) {
                        findViewById<ConstraintLayout>(R.id.llRemoveAd).visibility =
                            View.GONE
                    } else {
                        findViewById<ConstraintLayout>(R.id.llRemoveAd).visibility =
                            View.VISIBLE
                    }
                }
            }
        }

    /**
     * Attaches a listener to each settings row and sets the starting visibility of the feedback,
     * remove-ads and invite rows and the version text. The listeners read billingHelper only when
     * clicked, which is why initBilling can run after this method. Any exception is printed and
     * leaves every row after the failing step without its listener or visibility.
     */
    private fun setupClickListeners() {
        try {

            findViewById<ConstraintLayout>(R.id.llVersion).setOnClickListener {
                // Counts taps on the version row in preferences; putInt takes the value first and
                // the key second. This row skips isClickAllowed, so rapid taps all count. onCreate
                // resets the count to 0, so only the tenth tap since the screen opened enters the
                // branch, because the test is for equality.
                getPreferenceStore().putInt(getPreferenceStore().getInt(Constants.consumeCount) + 1, Constants.consumeCount)
                if (getPreferenceStore().getInt(Constants.consumeCount) == 10) {

                    billingHelper!!.loadOwnedPurchases()



                    billingHelper!!.loadOwnedPurchases()
                    // Consumes every owned product, walking from the last index down to 0. An
                    // empty list skips the loop, and the snackbar still appears.
                    val skuArray = billingHelper!!.listOwnedProducts()


                    for (i in skuArray.size - 1 downTo 0) {
                        billingHelper!!.consumePurchase(skuArray[i])
                    }

                    Constants.AppUtils.showSnackbar(
                        findViewById<ConstraintLayout>(
                            R.id.llSettings
                        ),
                        getString(R.string.purchase_cache_cleared)
                    )


                }

            }

            findViewById<ConstraintLayout>(R.id.llTutorial)
                .setOnClickListener() {
                    if (Constants.AppUtils.isClickAllowed()) {
                        startActivity(Intent(getActivity(), HowToActivity::class.java))
                    }
                }



            findViewById<ConstraintLayout>(R.id.llPurchase)
                .setOnClickListener() {
                    if (Constants.AppUtils.isClickAllowed()) {
                        // Pro users get the purchase-success screen. Others get SaleProActivity
                        // when the sale preference equals 1, and ProActivity otherwise.
                        if(getPreferenceStore().getBoolean(
                                AppUtils.getPrefKeyIsPro()
                            )) {
                            startActivity(Intent(getActivity(), PurchaseSuccessActivity::class.java))
                        }

                        else{
                            if(getPreferenceStore().getInt(AppUtils.getPrefKeySaleEnabled())==1) {
                                startActivity(Intent(getActivity(), SaleProActivity::class.java))
                            }
                            else {
                                startActivity(Intent(getActivity(), ProActivity::class.java))

                            }
                        }
                    }
                }


            // The feedback row is shown only when the stored feedback email is non-empty. A null
            // from getString makes !! throw into the catch.
            if (getPreferenceStore().getString(
                    "feedback_email"
                )!!.isEmpty())

                findViewById<ConstraintLayout>(R.id.llFeedback)
                    .visibility = View.GONE

else
                findViewById<ConstraintLayout>(R.id.llFeedback)
                    .visibility = View.VISIBLE

            findViewById<ConstraintLayout>(R.id.llFeedback)
                .setOnClickListener() {
                    if (Constants.AppUtils.isClickAllowed()) {
                        startActivity(Intent(getActivity(), FeedbackActivity::class.java))
                    }
                }


            findViewById<ConstraintLayout>(R.id.llRestore)
                .setOnClickListener() {
                    if (Constants.AppUtils.isClickAllowed()) {
                        // The restore broadcasts are sent only when loadOwnedPurchases returns
                        // true, but the restore-done snackbar shows either way.
                        if (billingHelper!!.loadOwnedPurchases()) {
                            val in78 = Intent()
                            in78.action = AppUtils.getActionPurchaseRestored()
                            sendBroadcast(in78)

                            val in7 = Intent()
                            in7.action = AppUtils.getActionPurchaseStateChanged()
                            sendBroadcast(in7)
                        }
                        Constants.AppUtils.showSnackbar(
                            findViewById<ConstraintLayout>(
                                R.id.llSettings
                            ), getString(R.string.restore_done)
                        )
                    }
                }





            // The tell-a-friend, share and invite rows all make the same PremiumHelper share call,
            // each behind isClickAllowed.
            findViewById<ConstraintLayout>(R.id.llTellFriend)
                .setOnClickListener() {


                    if (Constants.AppUtils.isClickAllowed()) {
                        PremiumHelper.getInstance().shareMyApp(getActivity())
                    }

                }


            findViewById<ConstraintLayout>(R.id.llShare)
                .setOnClickListener() {

                    if (Constants.AppUtils.isClickAllowed()) {
                        PremiumHelper.getInstance().shareMyApp(getActivity())
                    }

                }

            findViewById<ConstraintLayout>(R.id.llPrivacyPolicy)
                .setOnClickListener() {

                    if (Constants.AppUtils.isClickAllowed()) {

                        startActivity(
                            Intent(getActivity(), WebViewActivity::class.java)
                                .putExtra(
                                    "activityTitle",
                                    getString(R.string.privacy_policy)
                                )
                                .putExtra(
                                    "urlPath",
                                    getString(R.string.privacy_url)
                                )
                        )
                    }

                }

            findViewById<ConstraintLayout>(R.id.llInvite)
                .setOnClickListener() {


                    if (Constants.AppUtils.isClickAllowed()) {
                        PremiumHelper.getInstance().shareMyApp(getActivity())
                    }

                }



            findViewById<ConstraintLayout>(R.id.llChangeLanguage)
                .setOnClickListener() {

                    if (Constants.AppUtils.isClickAllowed()) {
                        // This screen finishes after opening the language picker, so it is no
                        // longer on the back stack when the picker closes.
                        startActivity(Intent(getActivity(), LanguagesActivityNew::class.java))
                        finish()
                    }

                }


            findViewById<ConstraintLayout>(R.id.llRemoveAd)
                .setOnClickListener() {

                    if (Constants.AppUtils.isClickAllowed()) {
                        showPurchaseDialog("removead")
                    }


                }



            // Sets the starting remove-ads visibility with the same rule that adVisibilityReceiver
            // applies later.
            if(MyApplication.instance.isAdFree()){
                findViewById<ConstraintLayout>(R.id.llRemoveAd)
                    .visibility = View.GONE
            }else{
                findViewById<ConstraintLayout>(
                    R.id.llRemoveAd
                ).visibility = View.VISIBLE
            }









            // The invite row appears only when MyApplication reports invites as enabled.
            if(MyApplication.instance.isInviteEnabled()){
                findViewById<ConstraintLayout>(R.id.llInvite)
                    .visibility = View.VISIBLE
            }else{
                findViewById<ConstraintLayout>(R.id.llInvite)
                    .visibility = View.GONE
            }


            findViewById<AppCompatTextView>(R.id.textAppVersion).setTextColor(
                ContextCompat.getColor(applicationContext, R.color.white))
            // The label is the app_version string followed by a version number written into this
            // code, not read from the package.
            findViewById<AppCompatTextView>(R.id.textAppVersion).text =
                getString(R.string.app_version) + " 7.1.7"


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Negative-button listener for the purchase dialog. AlertDialog dismisses itself after a
     * button click, so an empty body is enough to cancel.
     */
    object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(
            dialog: DialogInterface,
            which: Int
        ) {
            // nothing
        }
    }
    /**
     * Stores, under the ads-removed key, whether the remove-ads product is purchased. Nothing is
     * written when billingHelper is null or the details lookup returns null, so the stored flag
     * keeps its old value in those cases.
     */
    override fun refreshPurchaseStatus() {
        try {
            if (billingHelper == null)
                return

            billingHelper!!.loadOwnedPurchases()
            val arryList = ArrayList<String>()
            arryList.add(AppUtils.getRemoveAdsProductId())


            if (billingHelper!!.getPurchaseDetailsList(arryList) != null) {
                getPreferenceStore().putBoolean(
                    AppUtils.getKeyAdsRemoved(),
                    billingHelper!!.isPurchased(
                        AppUtils.getRemoveAdsProductId()
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Starts a purchase only when billingHelper exists, billingAvailable is true and the details
     * lookup for id returns at least one entry; otherwise it returns without notice.
     * purchaseMessage and an empty Bundle are passed through to billingHelper.purchase.
     */
    private fun launchPurchaseFlow(id: String, purchaseMessage: String) {
        try {
            if (billingHelper != null && billingAvailable) {

                billingHelper!!.loadOwnedPurchases()
                val skuList = ArrayList<String>()
                skuList.add(id)
                val skuDetails =
                    billingHelper!!.getPurchaseDetailsList(skuList)

                if(skuDetails!=null && skuDetails.size>0) {

                    val bundle = Bundle()

                    //Calling purchase flow for item purchase
                    billingHelper!!.purchase(
                        getActivity(),
                        id,
                        purchaseMessage,
                        bundle
                    )
                }


            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a cancelable confirmation dialog whose positive button always buys the remove-ads
     * product id; purchaseMessage only travels along as the message argument.
     */
    private fun showPurchaseDialog(purchaseMessage: String) {
        val builderSingle = AlertDialog.Builder(getActivity())
        builderSingle.setTitle(Constants.AppUtils.createTypefaceSpan(MyApplication.instance.titleTypeface,
            getString(R.string.purchase_not))
        )
        builderSingle.setMessage(
            Constants.AppUtils.createTypefaceSpan(
                MyApplication.instance.textTypeface,
            Html.fromHtml(getString(R.string.purchase_available_google))
        )
        )
        builderSingle.setPositiveButton(
            Constants.AppUtils.createTypefaceSpan(MyApplication.instance.titleTypeface,
                getString(R.string.open_google)),
            DialogInterface.OnClickListener { dialog, which ->
                launchPurchaseFlow(
                    AppUtils.getRemoveAdsProductId(),
                    purchaseMessage
                )
            }
        )
        builderSingle.setNegativeButton(
            Constants.AppUtils.createTypefaceSpan(
                MyApplication.instance.titleTypeface,
            getString(R.string.cancel)
        ),
            NoOpClickListener
        )

        val dialog = builderSingle.create()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

        // Colours are set after show() because AlertDialog.getButton returns null until the dialog
        // has been created.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(ContextCompat.getColor(getActivity().applicationContext, R.color.black))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(ContextCompat.getColor(getActivity().applicationContext, R.color.colorPrimary))
    }
    /**
     * Lets billingHelper handle the result first and calls super only when it reports the result
     * as not handled. While billingHelper is null, the result never reaches super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (billingHelper != null && !billingHelper!!.handleActivityResult(
                requestCode,
                resultCode,
                data
            )
        ) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Order matters here. The preference store must exist before the tap counter is reset and
     * before setupClickListeners reads preferences. The receiver is registered last and is
     * unregistered in onDestroy.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(
            R.layout.fragment_settings)
        setPreferenceStore(PreferenceStore(getActivity()))
        // Resets the version-tap counter, so each opening of the screen needs ten fresh taps.
        getPreferenceStore().putInt(
            0, Constants.consumeCount
        )

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarSettings))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle("")


        findViewById<AppCompatTextView>(R.id.textLanguage).setText(
            getPreferenceStore().getString(Constants.defaultLanguageName))



        setupClickListeners()


        initBilling()



        val filter = IntentFilter()
        filter.addAction(AppUtils.getActionRefreshScreen())
        filter.addAction(AppUtils.getActionRefreshData())
        filter.addAction(AppUtils.getActionProductPurchased())
        filter.addAction(AppUtils.getActionPurchaseRestored())
        filter.addAction(AppUtils.getActionRefreshContent())
        filter.addAction(AppUtils.getActionRefreshList())
        filter.addAction(AppUtils.getActionRefreshAds())
        filter.addAction(AppUtils.getKeyAdsRemoved())





        registerReceiver(adVisibilityReceiver, filter)

    }
    /**
     * Returns true without inflating any menu items.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        return true
    }


    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(adVisibilityReceiver)
    }

    /**
     * The up arrow acts like back, and the item is still passed on to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }



    public override fun onBackPressed() {
        super.onBackPressed()
        finish()

    }

}

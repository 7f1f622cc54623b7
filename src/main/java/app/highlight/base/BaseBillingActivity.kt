/*
 * Owns one BillingManager and one PreferenceStore for its subclasses. onCreate creates the store,
 * and a subclass must call initBillingProcessor, or initViews or loadPreferences, which do the
 * same, to create and start the client. The client reports back through the BillingHandler
 * overrides here, which set the ready flag and fan out to empty open hooks that subclasses
 * override.
 */
package app.highlight.base

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.highlight.util.AppConstants
import com.dorveto.R
import com.dorveto.Utils.PreferenceStore
import com.dorveto.billing.BillingManager
import com.dorveto.iab.TransactionDetails

/**
 * Base of the pro screens, feedback, the onboarding pager and the older settings screen: the billing
 * client with its callbacks, the preference store and the activity. The screens name these members
 * each in their own words; the names of one member stay together.
 */
open class BaseBillingActivity : AppCompatActivity(), BillingManager.BillingHandler {

    /**
     * Null until initBillingProcessor runs; onDestroy reads null as billing never started.
     */
    var billingClient: BillingManager? = null
    val billingProcessor: BillingManager? get() = billingClient
    fun billingClientInstance(): BillingManager? = billingClient
    /**
     * Set true only in onBillingInitialized and never reset here.
     */
    var isBillingReady = false
    val billingReady: Boolean get() = isBillingReady

    /**
     * Null until onCreate; every accessor below asserts non-null with !!, so reading the store
     * earlier throws NullPointerException.
     */
    private var store: PreferenceStore? = null
    val activityHelper = ActivityHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        store = PreferenceStore(this)
    }

    fun currentActivity(): Activity = this
    fun billingActivity(): Activity = this
    fun hostContext(): Activity = this
    fun getActivity(): Activity = this

    fun preferenceStore(): PreferenceStore = store!!
    fun preferences(): PreferenceStore = store!!
    fun getAppPreferences(): PreferenceStore = store!!
    fun getPreferenceStore(): PreferenceStore = store!!
    fun setPreferenceStore(preferenceStore: PreferenceStore) {
        store = preferenceStore
    }

    /** Starts the billing client; its callbacks come back to the hooks below. */
    fun initBillingProcessor() {
        billingClient = BillingManager(this, AppConstants.getBillingLicenseKey(), this)
        billingClient!!.initialize()
    }
    fun initViews() = initBillingProcessor()
    fun loadPreferences() = initBillingProcessor()

    /** The privacy note under the plans: HTML with the policy and terms links (%1$s..%3$s: locale). */
    fun buildPrivacyText(): String = getString(R.string.privacy_pro_html)

    override fun onBillingInitialized() {
        // The flag is set before the hooks run, so each hook already sees billingReady as true;
        // the hooks then run in this fixed order.
        isBillingReady = true
        onBillingReady()
        onBillingConnected()
        refreshPurchaseStatus()
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        // Both hooks get the same arguments, and onPurchaseCompleted runs first.
        onPurchaseCompleted(productId, details)
        onPurchaseUpdated(productId, details)
    }

    override fun onPurchaseHistoryRestored() = onBillingDone()

    /**
     * Errors reach no hook, so a subclass must override this to react to them.
     */
    override fun onBillingError(errorCode: Int, error: Throwable?) {}

    override fun onDestroy() {
        // The hook runs only when a client was created, and before super.onDestroy.
        if (billingClient != null) onBillingDisconnected()
        super.onDestroy()
    }

    open fun onBillingReady() {}
    open fun onBillingConnected() {}
    open fun onPurchaseCompleted(productId: String, details: TransactionDetails?) {}
    open fun onPurchaseUpdated(productId: String, details: TransactionDetails?) {}
    open fun onBillingDone() {}
    open fun onBillingDisconnected() {}
    /**
     * Never called from this class; callers such as RetryRunnable and ReloadRunnable invoke these
     * on the subclass.
     */
    open fun loadSkuDetails() {}
    open fun loadSubscriptionDetails() {}
    open fun refreshSubscriptionState() {}
    open fun refreshPurchaseStatus() {}

    /** Leaving a pro screen: it fades out. */
    inner class ActivityHelper {
        /**
         * overridePendingTransition applies to the transition just started or finished, so onExit
         * belongs right after finish or startActivity.
         */
        fun onExit() = overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout)
    }
}

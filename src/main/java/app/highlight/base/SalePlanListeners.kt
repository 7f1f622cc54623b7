/*
 * Handlers for SaleProActivity's offer screen. The plan rows only change the selected plan, 0 for
 * monthly and 1 for yearly, without buying. Restore reloads owned purchases. The runnables set the
 * first selection and reload the plans.
 */
package app.highlight.base

import android.content.Intent
import android.view.View
import android.widget.Toast
import com.dorveto.Activity.SaleProActivity
import com.dorveto.Activity.WebViewActivity
import com.dorveto.R

class MonthlyPlanClickListener(private val activity: SaleProActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Selection only: unlike ProActivity's plan rows, no purchase starts here.
        activity.updateSelectedPlan(0)
    }
}

class YearlyPlanClickListener(private val activity: SaleProActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.updateSelectedPlan(1)
    }
}

/** The privacy policy, in the web view. */
class PrivacyLinkClickListener(private val activity: SaleProActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.startActivity(
            Intent(activity, WebViewActivity::class.java)
                .putExtra("urlPath", activity.getString(R.string.privacy_url))
                .putExtra("activityTitle", activity.getString(R.string.privacy_policy))
        )
    }
}

/** Restores owned plans and shows them; with nothing owned it says so. */
class RestoreClickListener(private val activity: SaleProActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // A null client and a false result from loadOwnedPurchases both end in the toast; only
        // true reloads the subscription details.
        if (activity.billingClient != null && activity.billingClient!!.loadOwnedPurchases()) {
            activity.loadSubscriptionDetails()
        } else {
            Toast.makeText(activity, activity.getString(R.string.nothing_to_restore), Toast.LENGTH_SHORT).show()
        }
    }
}

/** First open of the offer: the yearly plan is shown selected. */
class InitRunnable(private val activity: SaleProActivity) : Runnable {
    override fun run() {
        // Index 1, the same value YearlyPlanClickListener passes.
        activity.updateSelectedPlan(1)
    }
}

/** Loads the plans again. */
class ReloadRunnable(private val activity: SaleProActivity) : Runnable {
    override fun run() {
        // Goes through loadSubscriptionDetails, whose BaseBillingActivity default is empty.
        activity.loadSubscriptionDetails()
    }
}

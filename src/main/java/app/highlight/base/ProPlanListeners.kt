/*
 * Click handlers, a span and runnables for ProActivity's plan screen. Plan rows call
 * updatePlanSelection and launchPurchase on ProActivity. The terms and privacy links start
 * WebViewActivity with urlPath and activityTitle extras. The runnables are posted to check the
 * privacy note after layout and to reload the plans.
 */
package app.highlight.base

import android.app.Activity
import android.content.Intent
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import app.highlight.util.AppConstants
import com.dorveto.Activity.ProActivity
import com.dorveto.Activity.WebViewActivity
import com.dorveto.R
import kotlin.jvm.internal.Ref

/** ProActivity's year plan (layWeekPlan, shown with the year views): select it and buy it. */
class YearPlanClickListener(private val activity: ProActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The selection index is 1 here and 0 in MonthPlanClickListener. The selection changes
        // before the purchase starts.
        activity.updatePlanSelection(1)
        activity.launchPurchase(AppConstants.SKU_YEAR)
    }
}

/** ProActivity's month plan: select it and buy it. */
class MonthPlanClickListener(private val activity: ProActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.updatePlanSelection(0)
        activity.launchPurchase(AppConstants.SKU_MONTH)
    }
}

/** ProActivity's third plan (laySixMonthPlan, shown with the lifetime views): buy it. */
class LifetimePlanClickListener(private val activity: ProActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // This row sets no selection index; only the purchase starts, with the id getLifetimeSku
        // returns.
        activity.launchPurchase(AppConstants.getLifetimeSku())
    }
}

/** The terms of use, in the web view. */
class TermsClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.startActivity(
            Intent(activity, WebViewActivity::class.java)
                .putExtra("urlPath", activity.getString(R.string.terms_url))
                .putExtra("activityTitle", activity.getString(R.string.terms_of_use))
        )
    }
}

/** A link of the privacy note: it opens in the web view, titled with the link's text. */
class LinkClickSpan(
    private val value: String,
    private val activity: Activity,
    private val proActivity: ProActivity,
    private val span: URLSpan
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // The URL comes from the URLSpan this span stands in for, so each link in the note opens
        // its own address.
        activity.startActivity(
            Intent(activity, WebViewActivity::class.java)
                .putExtra("urlPath", span.url)
                .putExtra("activityTitle", value)
        )
    }
}

/** After layout: notes whether the privacy note is taller than its view, and lets it scroll then. */
class PrivacyPostRunnable(private val activity: ProActivity, private val isPrivacyScrollable: Ref.BooleanRef) : Runnable {
    override fun run() {
        val textView = activity.findViewById<TextView>(R.id.textViewPrivacyPolicy)
        // A null layout, before the text is laid out, counts as not scrollable. Example: text laid
        // out 480 px tall in a 300 px view gives true, and 250 px gives false.
        isPrivacyScrollable.element = textView.layout != null && textView.layout.height > textView.height
        textView.isVerticalScrollBarEnabled = isPrivacyScrollable.element
    }
}

/** Loads the plans again. */
class RetryRunnable(private val activity: ProActivity) : Runnable {
    override fun run() {
        // The default loadSkuDetails in BaseBillingActivity is empty, so this does work only where
        // ProActivity overrides it.
        activity.loadSkuDetails()
    }
}

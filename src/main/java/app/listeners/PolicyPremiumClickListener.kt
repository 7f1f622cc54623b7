/*
 * Serves the privacy-policy and premium rows of SettingsActivity from one class, with the row
 * fixed by the index; the policy opens through WebViewActivity's urlPath and activityTitle extras.
 */
package app.listeners

import android.content.Intent
import android.view.View
import com.dorveto.Activity.SettingsActivity
import com.dorveto.Activity.WebViewActivity
import com.dorveto.R
import com.dorveto.Utils.Constants.AppUtils
import com.dorveto.Utils.RelaunchHelper

/**
 * Index 0 opens the privacy policy in WebViewActivity; any other index (the premium row) opens the
 * paywall. Both are gated by AppUtils.isShortClickAllowed().
 */
class PolicyPremiumClickListener(
    private val activity: SettingsActivity,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            0 -> if (AppUtils.isShortClickAllowed()) {
                // The address is R.string.policy_url, while the sale screen's privacy link uses
                // R.string.privacy_url; both use the privacy_policy title.
                activity.startActivity(
                    Intent(activity.activity, WebViewActivity::class.java)
                        .putExtra("urlPath", activity.getString(R.string.policy_url))
                        .putExtra("activityTitle", activity.getString(R.string.privacy_policy))
                )
            }

            else -> if (AppUtils.isShortClickAllowed()) {
                // Settings is not finished before the relaunch.
                RelaunchHelper.relaunchApp(activity, "settings")
            }
        }
    }
}

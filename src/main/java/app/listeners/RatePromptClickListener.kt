/*
 * Settings row handler chosen by index. Index 0 adds one to the stored consumeCount counter; any
 * other index shows PremiumHelper's rate dialog when AppUtils.isShortClickAllowed() allows it.
 */
package app.listeners

import android.view.View
import com.dorveto.Activity.SettingsActivity
import com.dorveto.Utils.Constants
import com.dorveto.Utils.Constants.AppUtils
import com.zipoapps.premiumhelper.PremiumHelper

class RatePromptClickListener(
    private val activity: SettingsActivity,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            0 -> {
                // The read and the write are separate calls, so the stored value becomes the old
                // count plus one; putInt takes the value first and the key second.
                activity.storeUserData.putInt(
                    activity.storeUserData.getInt(Constants.consumeCount) + 1,
                    Constants.consumeCount
                )
                // Clears the stored value once the counter reaches 10
                if (activity.storeUserData.getInt(Constants.consumeCount) == 10) {
                    // Only the click that lands exactly on 10 clears it: 9 becomes 10 and clears,
                    // but 11 and later do not, because the counter itself is never reset here.
                    activity.storeUserData.putString(Constants.counterResetKey, "")
                }
            }

            else -> if (AppUtils.isShortClickAllowed()) {
                PremiumHelper.getInstance().showRateDialog(activity.supportFragmentManager)
            }
        }
    }
}

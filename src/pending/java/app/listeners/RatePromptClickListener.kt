package app.listeners

import android.view.View
import com.dorveto.Activity.SettingsActivity
import com.dorveto.Utils.Constants
import com.dorveto.Utils.Constants.AppUtils
import com.zipoapps.premiumhelper.f_2

class RatePromptClickListener(
    private val activity: SettingsActivity,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            0 -> {
                // putInt takes the value first and the key second; each click adds one.
                activity.userDataStore.putInt(
                    activity.userDataStore.getInt(Constants.consumeCount) + 1,
                    Constants.consumeCount
                )
                // Clears the stored value once the counter reaches 10
                if (activity.userDataStore.getInt(Constants.consumeCount) == 10) {
                    activity.userDataStore.putString(Constants.counterResetKey, "")
                }
            }

            else -> if (AppUtils.isShortClickAllowed()) {
                // Any index other than 0 reaches this call, and only when
                // AppUtils.isShortClickAllowed() returns true.
                f_2.a_2.a().o.f(activity.supportFragmentManager, -1, null, null)
            }
        }
    }
}

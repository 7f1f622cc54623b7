/*
 * Handles two Settings rows, chosen by index, and both are gated by
 * AppUtils.isShortClickAllowed(). Index 0 starts HowToActivity and logs "how_to"; any other index
 * runs PremiumHelper's share-app flow and logs "share_app". Each branch performs its action first,
 * then sends an analytics event whose bundle holds the stored device token under
 * "android_device_token". Exceptions from building or logging the event are caught and printed, so
 * they never reverse the action already taken.
 */
package app.listeners

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dorveto.Activity.HowToActivity
import com.dorveto.Activity.SettingsActivity
import com.dorveto.Application.MyApplication
import com.dorveto.Utils.Constants
import com.dorveto.Utils.Constants.AppUtils
import com.zipoapps.premiumhelper.PremiumHelper

class HowToShareClickListener(
    private val activity: SettingsActivity,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            0 -> if (AppUtils.isShortClickAllowed()) {
                activity.startActivity(Intent(activity.activity, HowToActivity::class.java))
                // This lookup sits outside the try, after HowToActivity has been started; a
                // missing token reads as "".
                val device_token = activity.storeUserData.getString(Constants.androidDeviceToken)!!
                try {
                    val bundle = Bundle()
                    bundle.putString("android_device_token", device_token)
                    // When firebaseAnalytics is null, the ?. call skips the event and nothing is
                    // thrown.
                    MyApplication.instance.firebaseAnalytics?.logEvent("how_to", bundle)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            else -> if (AppUtils.isShortClickAllowed()) {
                // Every index other than 0 lands here, not only 1.
                PremiumHelper.getInstance().shareMyApp(activity)
                // As above, read after the share call has run; a missing token reads as "".
                val device_token = activity.storeUserData.getString(Constants.androidDeviceToken)!!
                try {
                    val bundle = Bundle()
                    bundle.putString("android_device_token", device_token)
                    MyApplication.instance.firebaseAnalytics?.logEvent("share_app", bundle)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}

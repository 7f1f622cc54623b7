package app.listeners

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dorveto.Activity.HowToActivity
import com.dorveto.Activity.SettingsActivity
import com.dorveto.Application.MyApplication
import com.dorveto.Utils.Constants
import com.dorveto.Utils.Constants.AppUtils
import com.zipoapps.premiumhelper.c_2

/**
 * Index 0 opens the how-to screen and any other index shares the app, both gated by
 * AppUtils.isShortClickAllowed().
 */
class HowToShareClickListener(
    private val activity: SettingsActivity,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            0 -> if (AppUtils.isShortClickAllowed()) {
                activity.startActivity(Intent(activity.activity, HowToActivity::class.java))
                // This lookup sits outside the try, so a missing token throws after HowToActivity
                // has already been started.
                val device_token = activity.userDataStore.getString(Constants.androidDeviceToken)!!
                // Logging failures are caught and printed, so the click still completes.
                try {
                    val bundle = Bundle()
                    bundle.putString("android_device_token", device_token)
                    MyApplication.getInstance().firebaseAnalytics?.a(bundle, "how_to")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            else -> if (AppUtils.isShortClickAllowed()) {
                c_2.a_2.b(activity)
                // As above, a missing token throws after the share call has already run, and the
                // event is not logged.
                val device_token = activity.userDataStore.getString(Constants.androidDeviceToken)!!
                try {
                    val bundle = Bundle()
                    bundle.putString("android_device_token", device_token)
                    MyApplication.getInstance().firebaseAnalytics?.a(bundle, "share_app")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}

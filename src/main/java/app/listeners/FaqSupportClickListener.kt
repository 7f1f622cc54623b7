/*
 * Handles one of two Settings rows, chosen by index. Index 0 opens a support email through
 * ContactSupport when AppUtils.isShortClickAllowed() permits it. Any other index opens
 * WebViewActivity on a per-language FAQ URL, then logs a "faq" analytics event that carries the
 * stored device token. The web screen starts before the event is logged, and any logging exception
 * is caught and printed, so a logging failure never stops navigation.
 */
package app.listeners

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dorveto.Activity.SettingsActivity
import com.dorveto.Activity.WebViewActivity
import com.dorveto.Application.MyApplication
import com.dorveto.R
import com.dorveto.Utils.Constants
import com.dorveto.Utils.Constants.AppUtils
import com.zipoapps.premiumhelper.ContactSupport
import java.util.Locale

class FaqSupportClickListener(
    private val activity: SettingsActivity,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            // Index 0 does nothing when the click gate refuses; the FAQ branch below has no such
            // gate.
            0 -> if (AppUtils.isShortClickAllowed()) {
                ContactSupport.sendEmail(
                    activity,
                    activity.getString(R.string.premium_help_from),
                    activity.getString(R.string.premium_help_subject)
                )
            }

            else -> {
                val faqUrl = activity.getString(R.string.faq_url)
                // A missing language reads as "", so the URL then ends in "-".
                val lang: String = activity.storeUserData.getString(Constants.defaultLanguage)!!
                    .lowercase(Locale.getDefault())
                // With faq_url "U" and a stored language of "EN", the page opened is "U-en",
                // lowercased with the device locale.
                val localUrl: String = faqUrl + "-" + lang

                activity.startActivity(
                    Intent(activity.activity, WebViewActivity::class.java)
                        .putExtra("urlPath", localUrl).putExtra(
                            "activityTitle", activity.getString(
                                R.string.faqAndSupport
                            )
                        )
                )
                // The token is read after the FAQ screen starts; a missing token reads as "".
                val device_token = activity.storeUserData.getString(Constants.androidDeviceToken)!!
                try {
                    val bundle = Bundle()
                    bundle.putString("android_device_token", device_token)
                    // When firebaseAnalytics is null, the ?. call skips the event without
                    // throwing.
                    MyApplication.instance.firebaseAnalytics?.logEvent("faq", bundle)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}

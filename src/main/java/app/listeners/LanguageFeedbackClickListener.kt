/*
 * Serves two SettingsActivity rows from one class, with the row fixed by the index given at
 * construction; the intents are built on activity.activity.
 */
package app.listeners

import android.content.Intent
import android.view.View
import com.dorveto.Activity.FeedbackActivity
import com.dorveto.Activity.LanguagesActivityNew
import com.dorveto.Activity.SettingsActivity
import com.dorveto.Utils.Constants.AppUtils

/**
 * Index 0 opens the language list and closes settings (the list reopens settings when it is done);
 * any other index opens the feedback screen. Both are gated by AppUtils.isShortClickAllowed().
 */
class LanguageFeedbackClickListener(
    private val activity: SettingsActivity,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            0 -> if (AppUtils.isShortClickAllowed()) {
                activity.startActivity(Intent(activity.activity, LanguagesActivityNew::class.java))
                // finish comes after startActivity, so settings leaves the back stack while the
                // list opens.
                activity.finish()
            }

            else -> if (AppUtils.isShortClickAllowed()) {
                // Settings is not finished here, so back from feedback returns to it.
                activity.startActivity(Intent(activity.activity, FeedbackActivity::class.java))
            }
        }
    }
}

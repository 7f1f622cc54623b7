package tasks

import android.widget.Toast
import com.dorveto.Activity.ImageActivity
import com.dorveto.R

/**
 * Posted once by ImageActivity when a page with a project JSON shows: tells the user the badge
 * reopens the work for editing. type is the case the activity posts (16).
 */
class ReeditTipRunnable(private val activity: ImageActivity, private val type: Int) : Runnable {
    override fun run() {
        if (!activity.isFinishing) {
            Toast.makeText(activity, R.string.reedit_tooltip, Toast.LENGTH_LONG).show()
        }
    }
}

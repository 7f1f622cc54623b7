/*
 * Sends any click to the host activity's onBackPressed, so the button follows that activity's own
 * back handling.
 */
package app.highlight.base

import android.app.Activity
import android.view.View

/** Back and close buttons of the pro screens: they do what the screen's back does. */
class BackClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.onBackPressed()
    }
}

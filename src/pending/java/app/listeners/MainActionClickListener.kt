package app.listeners

import android.content.Intent
import android.view.View
import com.dorveto.Activity.MainActivity
import com.dorveto.Activity.SettingsActivity
import com.dorveto.Utils.Constants
import com.dorveto.fragments.SaveFragment

/**
 * Handles various click events in MainActivity.
 */
class MainActionClickListener(
    private val activity: MainActivity,
    private val actionType: Int
) : View.OnClickListener {

    /**
     * actionType 0 is the first-tab action, and every other value opens Settings.
     */
    override fun onClick(v: View) {
        when (actionType) {
            0 -> { // Switch to the first tab and reset the view state
                activity.selectTab(0)
                // pagerAdapter must already exist. The fragment at index 1 is cleared only when it
                // is a SaveFragment.
                val pagerAdapter = activity.pagerAdapter!!
                if (pagerAdapter.fragments[1] is SaveFragment) {
                    (pagerAdapter.fragments[1] as SaveFragment).clearSelection()
                }
                activity.binding.panelView.visibility = View.GONE
                // popupLayout is animated out only when it is visible.
                if (activity.binding.popupLayout.visibility == View.VISIBLE) {
                    activity.hideWithAnimation()
                }
                activity.binding.headerLayout.e(true, true, true)
            }
            else -> { // Settings button
                // Settings opens only when Constants.isClickAllowed() returns true.
                if (Constants.isClickAllowed()) {
                    activity.hostActivity.startActivity(Intent(activity, SettingsActivity::class.java))
                }
            }
        }
    }
}

package app.listeners

import android.content.Intent
import android.view.View
import com.dorveto.Activity.MainActivity
import com.dorveto.Activity.SettingsActivity
import com.dorveto.Utils.Constants
import app.photos.GalleryFragment2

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
                // is a GalleryFragment2.
                val pagerAdapter = activity.pagerAdapter!!
                if (pagerAdapter.fragments[1] is GalleryFragment2) {
                    (pagerAdapter.fragments[1] as GalleryFragment2).clearSelection()
                }
                activity.binding.contentLayout2.visibility = View.GONE
                // popupLayout is animated out only when it is visible.
                if (activity.binding.frameLayout4.visibility == View.VISIBLE) {
                    activity.hideWithAnimation()
                }
                activity.binding.appBar.setExpanded(true, true)
            }
            else -> { // Settings button
                // Settings opens only when Constants.AppUtils.isClickAllowed() returns true.
                if (Constants.AppUtils.isClickAllowed()) {
                    activity.activity.startActivity(Intent(activity, SettingsActivity::class.java))
                }
            }
        }
    }
}

package app.listeners

import android.os.SystemClock
import android.view.View
import com.dorveto.Activity.ImageActivity
import com.dorveto.R
import com.dorveto.Utils.Constants

/**
 * Handles click events for ImageActivity actions.
 */
class ImageActionClickListener(
    private val activity: ImageActivity,
    private val actionType: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (actionType) {
            0 -> { // Close the screen
                activity.finish()
            }
            else -> { // Facebook share
                // Taps within 1000 ms of Constants.lastClickTime are dropped. The timestamp lives
                // on Constants, not on this listener.
                if (SystemClock.elapsedRealtime() - Constants.lastClickTime >= 1000) {
                    Constants.lastClickTime = SystemClock.elapsedRealtime()
                    // This shares the cached file for the pager's current page, so cachedFiles
                    // needs an entry at that index.
                    activity.shareToFacebook(
                        activity.binding.imageViewFB,
                        activity.getString(R.string.my_photo),
                        Constants.cachedFiles[activity.binding.viewPager.currentItem].absolutePath
                    )
                }
            }
        }
    }
}

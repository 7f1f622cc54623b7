package app.listeners

import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.R
import com.dorveto.Utils.Constants

/**
 * Handles delayed tasks in WorkSpaceActivity.
 */
class WorkspaceDelayedTask(
    private val activity: WorkSpaceActivity,
    private val taskId: Int
) : Runnable {

    /**
     * taskId picks the job, and any value outside 0-3 runs the tooltip branch.
     */
    override fun run() {
        when (taskId) {
            0 -> { // Animate out and hide the overlay
                try {
                    val fadeOut = AnimationUtils.loadAnimation(activity.activity, R.anim.fade_out)
                    activity.binding.overlayView.startAnimation(fadeOut)
                    // GONE is set in the same call that starts the fade, without waiting for the
                    // animation to end.
                    activity.binding.overlayView.visibility = View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            1 -> { // Hide loading layout if visible
                try {
                    if (activity.binding.loadingLayout.visibility == View.VISIBLE) {
                        activity.hideLoadingAnimation()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            2 -> { // Refresh adapter
                // fontAdapter must be set before this runs, or the !! throws. Unlike tasks 0 and
                // 1, nothing here is caught.
                activity.fontAdapter!!.notifyDataSetChanged()
            }
            3 -> { // Notify bg and frame adapters
                activity.bgAdapter2?.notifyDataSetChanged()
                activity.frameAdapter?.notifyDataSetChanged()
            }
            else -> { // Show workspace tooltip once
                if (!activity.binding.imagePickerButton.isSelected) {
                    val preferenceStore = activity.storeUserData
                    // The flag is written before the post, so the tooltip is scheduled at most
                    // once. It is also skipped while the image picker button is selected.
                    if (!preferenceStore.getBoolean(Constants.isShowImagePickerTooltips)) {
                        preferenceStore.putBoolean(Constants.isShowImagePickerTooltips, true)
                        // showTipTask runs 800 ms later on the looper of the thread that creates
                        // this Handler.
                        Handler().postDelayed(activity.showTipTask, 800)
                    }
                }
            }
        }
    }
}

/*
 * Runs one ImageActivity button action, chosen by actionType, on the file of the pager's current
 * page, found by indexing Constants.cachedFiles with pager.currentItem. Types 2, 3 and 4 pass that
 * file's absolute path to the Instagram, WhatsApp or system share, each with its own button. Type
 * 5 reopens the page's saved project and 0 closes the screen. Any other value, including 1, shares
 * to Facebook.
 */
package app.listeners

import android.content.Intent
import android.os.SystemClock
import android.view.View
import com.dorveto.Activity.ImageActivity
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Model.FrameItem
import com.dorveto.R
import com.dorveto.Utils.Constants
import com.dorveto.Utils.FileUtils
import java.io.File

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
            2 -> activity.shareToInstagram(
                activity.binding.rightButton,
                Constants.cachedFiles[activity.binding.pager.currentItem].absolutePath
            )
            3 -> activity.shareToWhatsApp(
                activity.binding.saveButton,
                Constants.cachedFiles[activity.binding.pager.currentItem].absolutePath
            )
            4 -> activity.shareToSystem(
                activity.binding.shareButton,
                Constants.cachedFiles[activity.binding.pager.currentItem].absolutePath
            )
            5 -> { // The "editable" badge: reopen the page's project in the editor
                val name = Constants.cachedFiles[activity.binding.pager.currentItem].name
                // The project JSON is looked up in the JSON dir under the image's name with "jpg"
                // (for .jpg files) or "png" replaced by "json", so "card.jpg" maps to "card.json";
                // replace swaps every occurrence in the name.
                val jsonPath = FileUtils.getJsonDir(activity).absolutePath + "/" +
                        name.replace(if (name.endsWith(".jpg")) "jpg" else "png", "json")
                // With no JSON file the tap does nothing; otherwise the parsed FrameItem opens
                // WorkSpaceActivity with save=true and isBlank=false.
                if (File(jsonPath).exists()) {
                    val frameItem = Constants.AppUtils.createGson()
                        .fromJson(FileUtils.readFileText(activity, jsonPath), FrameItem::class.java)
                    activity.startActivity(
                        Intent(activity, WorkSpaceActivity::class.java)
                            .putExtra("item", frameItem).putExtra("save", true)
                            .putExtra("isBlank", false)
                    )
                }
            }
            else -> { // Facebook share
                // Facebook sharing is debounced through the shared static Constants.lastClickTime:
                // taps at 5000 ms and 5600 ms share only once, while a third tap at 6000 ms shares
                // again.
                if (SystemClock.elapsedRealtime() - Constants.lastClickTime >= 1000) {
                    Constants.lastClickTime = SystemClock.elapsedRealtime()
                    activity.shareToFacebook(
                        activity.binding.leftButton,
                        activity.getString(R.string.my_photo),
                        Constants.cachedFiles[activity.binding.pager.currentItem].absolutePath
                    )
                }
            }
        }
    }
}

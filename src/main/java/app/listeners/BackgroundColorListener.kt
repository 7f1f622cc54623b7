/*
 * Applies a picked palette colour as the workspace background. It sets fontChanged, removes any
 * background bitmap and paints the colour. It then stores the colour as a hex string in the first
 * bg entry of WorkSpaceActivity.currentFrame and clears that entry's image reference.
 */
package app.listeners

import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Model.FrameItem
import com.dorveto.Utils.Constants.AppUtils
import app.adapters2.ColorAdapter

class BackgroundColorListener(private val activity: WorkSpaceActivity) : ColorAdapter.OnColorSelectedListener {
    override fun onColorSelected(position: Int) {
        activity.fontChanged = true

        // An opaque colour such as 0xFFFF0000 formats as "#FFFF0000", alpha included. The 06 width
        // only pads smaller values, so 0x0000FF becomes "#0000FF".
        val frameStr = String.format("#%06X", activity.colorNames[position].colorName)
        val hexFrame = AppUtils.ensureHashPrefix(frameStr)

        activity.binding.backgroundImage.setImageBitmap(null)
        activity.binding.backgroundImage.setBackgroundColor(activity.colorNames[position].colorName)

        WorkSpaceActivity.currentFrame?.let {
            if (it.bg.isEmpty()) {
                it.bg.add(FrameItem.BGItem().apply {
                    img = ""
                    clr = hexFrame
                })
            } else {
                (it.bg[0] as FrameItem.BGItem).img = ""
                (it.bg[0] as FrameItem.BGItem).clr = hexFrame
            }
        }
    }
}

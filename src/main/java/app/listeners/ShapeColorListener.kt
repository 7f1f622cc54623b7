/*
 * Applies a picked palette colour to WorkSpaceActivity.selectedSticker and mirrors it in the
 * current frame's shp list. When no sticker is selected, only fontChanged changes. The sticker
 * takes the hex string and the int colour and loses its mask. shapeStickerView is updated and
 * redrawn before the frame data is edited.
 */
package app.listeners

import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Model.FrameItem
import com.dorveto.Utils.Constants.AppUtils
import app.adapters2.ColorAdapter

class ShapeColorListener(private val activity: WorkSpaceActivity) : ColorAdapter.OnColorSelectedListener {
    override fun onColorSelected(position: Int) {
        activity.fontChanged = true

        WorkSpaceActivity.selectedSticker?.let {
            val frameStr = String.format("#%06X", activity.colorNames[position].colorName)
            val hexFrame = AppUtils.ensureHashPrefix(frameStr)

            it.colorStringName = hexFrame
            it.maskName = ""
            it.maskId = ""
            it.setColor(activity.colorNames[position].colorName)

            activity.binding.shapeStickerView.updateSticker(it)
            activity.binding.shapeStickerView.invalidate()

            // currentFrame must be non-null here. The colour goes to the selected shape's own
            // entry; an entry is created when the list is empty.
            WorkSpaceActivity.currentFrame!!.let { frame ->
                if (frame.shp.isEmpty()) {
                    frame.shp.add(FrameItem.ShpItem().apply {
                        mask = ""
                        maskId = ""
                        clr = hexFrame
                    })
                } else {
                    // If no shp entry's index equals the sticker's entryIndex, the frame data
                    // stays as it was, even though the sticker on screen is already recoloured.
                    frame.shp.firstOrNull { shp -> shp?.index == it.entryIndex }?.apply {
                        mask = ""
                        maskId = ""
                        clr = hexFrame
                    }
                }
            }
        }
    }
}

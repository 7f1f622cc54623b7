/*
 * Applies a picked palette colour to WorkSpaceActivity.editingSticker and records it in the
 * current frame's frm list; when no sticker is being edited, only fontChanged is set. The sticker
 * takes the hex string and the int colour and loses its mask, and frameStickerView is updated and
 * redrawn.
 */
package app.listeners

import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Model.FrameItem
import com.dorveto.Utils.Constants.AppUtils
import app.adapters2.ColorAdapter

class TextStickerColorListener(private val activity: WorkSpaceActivity) :
    ColorAdapter.OnColorSelectedListener {
    override fun onColorSelected(position: Int) {
        activity.fontChanged = true

        WorkSpaceActivity.editingSticker?.let {
            val frameStr = String.format("#%06X", activity.colorNames[position].colorName)
            val hexFrame = AppUtils.ensureHashPrefix(frameStr)

            it.colorStringName = hexFrame
            it.maskName = ""
            it.maskId = ""
            it.setColor(activity.colorNames[position].colorName)

            activity.binding.frameStickerView.updateSticker(it)
            activity.binding.frameStickerView.invalidate()

            // Only frm[0] changes, whichever sticker is being edited, unlike the index match used
            // for shapes. An empty list gets one new entry.
            WorkSpaceActivity.currentFrame!!.let { frame ->
                if (frame.frm.isEmpty()) {
                    frame.frm.add(FrameItem.FRMItem().apply {
                        mask = ""
                        maskId = ""
                        clr = hexFrame
                    })
                } else {
                    (frame.frm[0] as FrameItem.FRMItem).apply {
                        mask = ""
                        maskId = ""
                        clr = hexFrame
                    }
                }
            }
        }
    }
}

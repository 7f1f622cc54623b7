package app.listeners

import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Model.FrameItem
import com.dorveto.Utils.Constants.AppUtils
import app.adapters2.ColorAdapter

/**
 * Sets the text colour of the selected text sticker and records it in the frame.
 */
class TextColorListener(private val activity: WorkSpaceActivity) : ColorAdapter.OnColorSelectedListener {

    override fun onColorSelected(position: Int) {
        activity.fontChanged = true

        // For example, opaque white -1 formats as "#FFFFFFFF".
        val frameStr = String.format("#%06X", activity.colorNames[position].colorName)
        val hexFrame = AppUtils.ensureHashPrefix(frameStr)

        // txt[0] is created when empty and always loses its mask.
        WorkSpaceActivity.currentFrame!!.let {
            if (it.txt.isEmpty()) {
                it.txt.add(FrameItem.TxtItem().apply {
                    mask = ""
                    maskId = ""
                    clr = hexFrame
                })
            } else {
                (it.txt[0] as FrameItem.TxtItem).apply {
                    mask = ""
                    maskId = ""
                    clr = hexFrame
                }
            }
        }

        if (activity.textStickers.size > 0) {
            // Writes the colour to txt[i] for every sticker index, so txt must hold at least
            // textStickers.size entries.
            for (i in 0 until activity.textStickers.size) {
                val stickerStr = String.format("#%06X", activity.colorNames[position].colorName)
                val hexSticker = AppUtils.ensureHashPrefix(stickerStr)
                (WorkSpaceActivity.currentFrame!!.txt[i] as FrameItem.TxtItem).clr = hexSticker
            }
        }

        // Only the sticker whose tag matches selectedStickerTag is recoloured.
        for (i in 0 until activity.textStickers.size) {
            if (activity.textStickers[i].tag.toString() == activity.selectedStickerTag) {
                activity.textStickers[i].mask = ""
                activity.textStickers[i].maskId = ""
                // Removes the shader so the plain text colour is what gets drawn.
                activity.textStickers[i].paint.setShader(null)
                activity.textStickers[i].stickerContainer.refresh()
                activity.textStickers[i].stickerContainer.invalidate()
                activity.textStickers[i].setTextColor(activity.colorNames[position].colorName)
            }
        }
    }
}

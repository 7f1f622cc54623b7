/*
 * Recolours the text sticker whose tag matches activity.selectedStickerTag, both in the txt data
 * of WorkSpaceActivity.currentFrame and in activity.textStickers. Matching compares strings, so an
 * index of 3 matches the tag "3".
 */
package app.listeners

import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Utils.Constants.AppUtils
import app.adapters2.ColorAdapter

class TextColorListener(private val activity: WorkSpaceActivity) : ColorAdapter.OnColorSelectedListener {

    override fun onColorSelected(position: Int) {
        activity.fontChanged = true

        // Opaque white, 0xFFFFFFFF, formats as "#FFFFFFFF"; the alpha byte stays in the string.
        val frameStr = String.format("#%06X", activity.colorNames[position].colorName)
        val hexFrame = AppUtils.ensureHashPrefix(frameStr)

        // Only the txt entry of the selected sticker (its index is the sticker's tag) takes the
        // colour, and it loses its mask.
        WorkSpaceActivity.currentFrame!!.txt.filterNotNull()
            .filter { it.index.toString() == activity.selectedStickerTag }.forEach {
                it.mask = ""
                it.maskId = ""
                it.clr = hexFrame
            }

        // Each matching sticker drops its font path, its style name and its paint shader.
        // textColor is assigned only after refresh and invalidate have run.
        for (i in 0 until activity.textStickers.size) {
            if (activity.textStickers[i].tag.toString() == activity.selectedStickerTag) {
                activity.textStickers[i].fontPath = ""
                activity.textStickers[i].fontStyleName = ""
                activity.textStickers[i].paint.setShader(null)
                activity.textStickers[i].textView.refresh()
                activity.textStickers[i].textView.invalidate()
                activity.textStickers[i].textColor = activity.colorNames[position].colorName
            }
        }
    }
}

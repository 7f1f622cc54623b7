/*
 * Applies a colour picked on an HSL seek bar to whatever the workspace is editing. The static mode
 * flags on WorkSpaceActivity are checked in the order blend, frame, shape, and otherwise text, so
 * only the first flag that is set is handled. Blend mode paints the background view and stores the
 * colour in currentFrame's first background item. Frame and shape modes recolour editingSticker or
 * selectedSticker. The text case recolours the text stickers tagged with selectedStickerTag.
 */
package app.listeners

import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Model.FrameItem
import com.dorveto.colorpicker.converter.toColorInt
import com.dorveto.colorpicker.hsl.HSLColorPickerSeekBar
import com.dorveto.colorpicker.model.ColorModel
import com.dorveto.colorpicker.model.IntegerHSLColor
import com.dorveto.colorpicker.view.picker.ColorSeekBar

class ColorChangeListener(val activity: WorkSpaceActivity):HSLColorPickerSeekBar.OnColorChangeListener() {
    override fun onColorChanged(
        bar: ColorSeekBar<*>?,
        color: ColorModel?,
        value: Int
    ) {
        // A null color or any model other than IntegerHSLColor makes this cast throw. fontChanged
        // is set on every call that passes the cast, in every mode.
        color as IntegerHSLColor
        activity.fontChanged = true
        val list = activity.textStickers
        // The mask drops alpha so the stored hex always has six digits: opaque red 0xFFFF0000
        // becomes 0xFF0000 and then "#FF0000". The views still receive the full value with alpha.
        val intColor = color.toColorInt() and 0xFFFFFF
        val colorHex = String.format("#%06X", intColor)
        if (WorkSpaceActivity.isBlendMode) {
            activity.binding.backgroundImage.setImageBitmap(null)
            activity.binding.backgroundImage.setBackgroundColor(color.toColorInt())
            if (WorkSpaceActivity.currentFrame != null) {
                // An empty bg list gets a new BGItem first, so the colour always lands at index 0
                // with its image name emptied.
                if (WorkSpaceActivity.currentFrame!!.bg.isEmpty()) {
                    WorkSpaceActivity.currentFrame!!.bg.add(FrameItem.BGItem())
                    WorkSpaceActivity.currentFrame!!.bg.get(0)!!.img = ""
                    WorkSpaceActivity.currentFrame!!.bg.get(0)!!.clr = colorHex
                } else {
                    WorkSpaceActivity.currentFrame!!.bg.get(0)!!.img = ""
                    WorkSpaceActivity.currentFrame!!.bg.get(0)!!.clr = colorHex
                }
            }
        } else if (WorkSpaceActivity.isFrameMode) {
            if (WorkSpaceActivity.editingSticker != null) {
                WorkSpaceActivity.editingSticker!!.colorStringName = colorHex
                // Clearing maskName and maskId means the plain colour replaces any texture the
                // sticker had.
                WorkSpaceActivity.editingSticker!!.maskName = ""
                WorkSpaceActivity.editingSticker!!.maskId = ""
                WorkSpaceActivity.editingSticker!!.setColor(color.toColorInt())
                activity.binding.frameStickerView.updateSticker(WorkSpaceActivity.editingSticker!!)
                activity.binding.frameStickerView.invalidate()
            }
        } else if (WorkSpaceActivity.isShapeMode) {
            if (WorkSpaceActivity.selectedSticker != null) {
                WorkSpaceActivity.selectedSticker!!.colorStringName = colorHex
                WorkSpaceActivity.selectedSticker!!.maskName = ""
                WorkSpaceActivity.selectedSticker!!.maskId = ""
                WorkSpaceActivity.selectedSticker!!.setColor(color.toColorInt())
                activity.binding.shapeStickerView.updateSticker(WorkSpaceActivity.selectedSticker!!)
                activity.binding.shapeStickerView.invalidate()
            }
        } else {
            var i1 = 0
            val size = list.size
            while (i1 < size) {
                // Every sticker with a matching tag is changed, not just the first. Its font path,
                // style name and shader are cleared so a flat textColor is painted.
                if (list.get(i1).tag.toString() == activity.selectedStickerTag) {
                    list.get(i1).fontPath = ""
                    list.get(i1).fontStyleName = ""
                    list.get(i1).paint.shader = null
                    list.get(i1).textView.refresh()
                    list.get(i1).textView.invalidate()
                    list.get(i1).textColor = color.toColorInt()
                }
                i1++
            }
        }
    }
}

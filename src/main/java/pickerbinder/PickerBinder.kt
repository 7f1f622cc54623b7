package pickerbinder

import com.dorveto.colorpicker.hsl.HSLColorPickerSeekBar
import com.dorveto.colorpicker.model.ColorModel
import com.dorveto.colorpicker.view.picker.ColorSeekBar
import pickergroup.PickerGroup

/**
 * Puts the given pickers in the group. HSL bars take the hue, lightness and saturation in that
 * order.
 */
object PickerBinder {
    private val hslModes = arrayOf(
        HSLColorPickerSeekBar.Mode.MODE_HUE,
        HSLColorPickerSeekBar.Mode.MODE_LIGHTNESS,
        HSLColorPickerSeekBar.Mode.MODE_SATURATION
    )

    @JvmStatic
    fun <C : ColorModel> bind(group: PickerGroup<C>, vararg pickers: ColorSeekBar<C>) {
        for ((i, picker) in pickers.withIndex()) {
            if (picker is HSLColorPickerSeekBar && i < hslModes.size) picker.mode = hslModes[i]
            group.registerPicker(picker)
        }
    }
}

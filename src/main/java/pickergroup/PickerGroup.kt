package pickergroup

import com.dorveto.colorpicker.model.ColorModel
import com.dorveto.colorpicker.view.picker.ColorSeekBar

/**
 * Pickers that edit one shared colour; colorListeners hear every change.
 */
class PickerGroup<C : ColorModel> {
    val pickers = ArrayList<ColorSeekBar<C>>()
    val colorListeners = ArrayList<ColorSeekBar.OnColorPickListener>()

    fun registerPicker(picker: ColorSeekBar<C>) {
        picker.group = this
        pickers.add(picker)
        // Every picker shows the colour of the first one.
        picker.setPickedColor(pickers[0].getPickedColor())
    }

    fun onPickerChanged(picker: ColorSeekBar<C>, color: C, value: Int) {
        for (other in pickers) {
            if (other !== picker) other.setPickedColor(color)
        }
        for (listener in colorListeners) {
            listener.onColorChanged(picker, color, value)
        }
    }
}

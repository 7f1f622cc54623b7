package com.dorveto.colorpicker.view.picker

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import com.dorveto.colorpicker.model.ColorModel
import pickergroup.PickerGroup

/**
 * A seek bar that edits one component of a colour. Pickers of one PickerGroup share the colour:
 * a move on one bar updates the others and is reported to the group's listeners.
 */
abstract class ColorSeekBar<C : ColorModel> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatSeekBar(context, attrs), SeekBar.OnSeekBarChangeListener {

    private var pickedColor: C? = null
    protected var updating = false
    var group: PickerGroup<C>? = null

    init {
        super.setOnSeekBarChangeListener(this)
    }

    protected abstract fun createColor(): C

    /** The component this bar shows, read from the colour. */
    protected abstract fun progressOf(color: C): Int

    /** Writes the bar's value into the colour's component. */
    protected abstract fun applyProgress(color: C, value: Int)

    /** Redraws the track for the current colour. */
    protected abstract fun updateTrack(color: C)

    fun getPickedColor(): C = pickedColor ?: createColor().also { pickedColor = it }

    fun setPickedColor(color: C) {
        pickedColor = color
        updating = true
        progress = progressOf(color)
        updating = false
        updateTrack(color)
    }

    override fun onProgressChanged(seekBar: SeekBar?, value: Int, fromUser: Boolean) {
        if (updating) return
        val color = getPickedColor()
        applyProgress(color, value)
        updateTrack(color)
        group?.onPickerChanged(this, color, value)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    interface OnColorPickListener {
        fun onColorChanged(picker: ColorSeekBar<*>?, color: ColorModel?, value: Int)
    }
}

package com.dorveto.colorpicker.hsl

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import com.dorveto.colorpicker.converter.toColorInt
import com.dorveto.colorpicker.model.IntegerHSLColor
import com.dorveto.colorpicker.view.picker.ColorSeekBar

/**
 * One HSL component on a seek bar: hue 0..360, saturation or lightness 0..100.
 */
class HSLColorPickerSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ColorSeekBar<IntegerHSLColor>(context, attrs) {

    enum class Mode(val max: Int) { MODE_HUE(360), MODE_SATURATION(100), MODE_LIGHTNESS(100) }

    var mode: Mode = Mode.MODE_HUE
        set(value) {
            field = value
            updating = true
            max = value.max
            updating = false
            setPickedColor(getPickedColor())
        }

    init {
        max = mode.max
        setPickedColor(getPickedColor())
    }

    override fun createColor() = IntegerHSLColor()

    override fun progressOf(color: IntegerHSLColor): Int = when (mode) {
        Mode.MODE_HUE -> color.intH
        Mode.MODE_SATURATION -> color.intS
        Mode.MODE_LIGHTNESS -> color.intL
    }

    override fun applyProgress(color: IntegerHSLColor, value: Int) {
        when (mode) {
            Mode.MODE_HUE -> color.intH = value
            Mode.MODE_SATURATION -> color.intS = value
            Mode.MODE_LIGHTNESS -> color.intL = value
        }
    }

    override fun updateTrack(color: IntegerHSLColor) {
        val stops = when (mode) {
            Mode.MODE_HUE -> IntArray(7) { hsl(it * 60, 100, 50) }
            Mode.MODE_SATURATION -> intArrayOf(hsl(color.intH, 0, color.intL), hsl(color.intH, 100, color.intL))
            Mode.MODE_LIGHTNESS -> intArrayOf(hsl(color.intH, color.intS, 0), hsl(color.intH, color.intS, 50), hsl(color.intH, color.intS, 100))
        }
        val track = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, stops)
        track.cornerRadius = 8 * resources.displayMetrics.density
        progressDrawable = track
    }

    private fun hsl(h: Int, s: Int, l: Int): Int =
        IntegerHSLColor().also { it.intH = h; it.intS = s; it.intL = l }.toColorInt()

    /**
     * A listener for the HSL picker's colour changes.
     */
    abstract class OnColorChangeListener : OnColorPickListener
}

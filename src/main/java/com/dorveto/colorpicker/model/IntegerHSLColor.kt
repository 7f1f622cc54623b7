package com.dorveto.colorpicker.model

/**
 * Hue 0..360, saturation and lightness 0..100. The default is a full red.
 */
class IntegerHSLColor : ColorModel {
    override val colorKey: String = KEY

    var intH: Int = 0
    var intS: Int = 100
    var intL: Int = 50

    companion object {
        const val KEY = "HSL"
    }
}

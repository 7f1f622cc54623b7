/*
 * Maps a picker colour model to an Android colour int; getConverter hands out one shared HSL
 * converter for any key.
 */
package colorconverter

import androidx.core.graphics.ColorUtils
import com.dorveto.colorpicker.model.ColorModel
import com.dorveto.colorpicker.model.IntegerHSLColor

/**
 * Turns a picker colour into an Android colour int.
 */
interface ColorConverter {
    fun convertToColorInt(color: ColorModel): Int
}

object ColorConverters {

    private val hslConverter = object : ColorConverter {
        override fun convertToColorInt(color: ColorModel): Int {
            // Any other ColorModel throws ClassCastException here.
            color as IntegerHSLColor
            // Hue goes in as degrees, while saturation and lightness are percents scaled to 0..1.
            // For example, intH 200, intS 50 and intL 40 become [200, 0.5, 0.4] for HSLToColor.
            return ColorUtils.HSLToColor(floatArrayOf(color.intH.toFloat(), color.intS / 100f, color.intL / 100f))
        }
    }

    /**
     * Only the HSL model exists, so every key gets the HSL converter.
     */
    @JvmStatic
    fun getConverter(key: String): ColorConverter = hslConverter
}

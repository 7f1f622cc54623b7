package com.dorveto.colorpicker.converter

import colorconverter.ColorConverters
import com.dorveto.colorpicker.model.ColorModel

/**
 * The colour int of a picker colour, through the converter its colorKey names.
 */
fun ColorModel.toColorInt(): Int = ColorConverters.getConverter(colorKey).convertToColorInt(this)

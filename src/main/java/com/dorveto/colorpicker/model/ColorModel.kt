package com.dorveto.colorpicker.model

/**
 * A colour the HSL picker edits; colorKey names the converter that turns it into a colour int.
 */
interface ColorModel {
    val colorKey: String
}

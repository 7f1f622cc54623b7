/*
 * Serializable pairing of a font name and path, assigned once in init, with mutable selection
 * state and an optional Typeface.
 */
package com.dorveto.Model

import android.graphics.Typeface

import java.io.Serializable

class FontNameItem(fontName: String, fontPath: String) : Serializable {

    var fontName: String
    var fontPath: String
    var isSelected = false
    var typeFace : Typeface?= null
    var selectedIndex = 0

    init {
        this.fontName = fontName
        this.fontPath = fontPath
    }

}

/*
 * Serializable font record whose fields default to empty strings, zero or an empty list, so a
 * fresh instance holds no nulls apart from each variant's Typeface.
 */
package com.dorveto.Model

import android.graphics.Typeface

import java.io.Serializable
import java.util.ArrayList

class FontPojo : Serializable {

    var fontId: String = ""
    var fontName: String = ""
    var filePath: String = ""
    var fontTypesList: ArrayList<FontTypePojo> = arrayListOf()
    var selectedIndex: Int = 0
    /**
     * Integer flags rather than Booleans, both zero by default.
     */
    var has_locked: Int = 0
    var has_premium: Int = 0
    var isSelected: Boolean = false
    var hasType: Int = 0


    class FontTypePojo : Serializable {
        var fontId: String = ""
        var typeId: String = ""
        var typeName: String = ""
        var filePath: String = ""
        /**
         * Skipped by Java serialization, so after deserializing it stays null until assigned
         * again.
         */
        @Transient
        var typeface: Typeface? = null
    }
}

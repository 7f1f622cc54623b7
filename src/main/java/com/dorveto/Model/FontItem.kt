/*
 * Serializable font entry carrying lock, premium and selection state plus a list of named type
 * variants, each with an optional loaded Typeface.
 */
package com.dorveto.Model

import android.graphics.Typeface

import java.io.Serializable
import java.util.ArrayList

class FontItem : Serializable {
    var isSelected = false
    /**
     * Starts at -1, outside any valid list index, until a selection is stored.
     */
    var selectedIndex  = -1
    var lock = 0
    var premium = 0
    var font: String? = null
    var types: ArrayList<TypesBean>? = null

    class TypesBean : Serializable {
        var type: String? = null
        /**
         * Marked transient, so Java serialization skips it and a deserialized copy has it null.
         */
        @Transient
        var typeface: Typeface? = null
        var isTypefaceSelected = false

    }
}

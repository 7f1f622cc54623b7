/*
 * Mutable, serializable group of FontNameItem entries under a category id and name.
 */
package com.dorveto.Model

import java.io.Serializable

class TextFontItem : Serializable {
    var categoryId = 0
    var categoryName: String = ""
    var fontsList: ArrayList<FontNameItem> = ArrayList()

    constructor()
}

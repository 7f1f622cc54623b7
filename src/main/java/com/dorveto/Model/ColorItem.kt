/*
 * Serializable group of a category id and name with its BGCatMixList entries, initially empty.
 */
package com.dorveto.Model

import java.io.Serializable

class ColorItem : Serializable {
    var categoryId: Int = 0
    var categoryName: String = ""
    var colorsList: ArrayList<BGCatMixList> = ArrayList()
}

/*
 * Serializable entry pairing an Int colorName with a string and selection state; viewType defaults
 * to -1.
 */
package com.dorveto.Model

import java.io.Serializable

class ColorNameItem : Serializable {
    var colorName: Int = 0
    var colorString: String = ""
    var isSelected: Boolean = false
    var selectedIndex: Int = 0
    var viewType: Int=-1
}

/*
 * Mutable, Serializable tab record that starts with an empty name, an id of -1 and unselected.
 */
package com.dorveto.Model

import java.io.Serializable

class tabModel : Serializable {

    var tabName: String = ""
    var tabId: Int = -1
    var productId: String? = null
    var isSelected : Boolean = false
}

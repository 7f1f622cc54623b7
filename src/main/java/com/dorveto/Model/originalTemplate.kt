/*
 * Serializable height, width and size triple; as a data class, equality compares all three.
 */
package com.dorveto.Model

import java.io.Serializable

data class originalTemplate(
    val height: Int,
    val size: Int,
    val width: Int
):Serializable{

}

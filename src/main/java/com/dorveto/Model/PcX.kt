/*
 * Holds height, size and width as Ints; a data class, so copy changes single fields.
 */
package com.dorveto.Model

import java.io.Serializable

data class PcX(
    val height: Int,
    val size: Int,
    val width: Int
) : Serializable

/*
 * Immutable serializable record of integer height, size and width, compared by value.
 */
package com.dorveto.Model

import java.io.Serializable

data class Px(
    val height: Int,
    val size: Int,
    val width: Int
) : Serializable

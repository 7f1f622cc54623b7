/*
 * Serializable triple of height, size and width, with no defaults, so every field must be
 * supplied.
 */
package com.dorveto.Model

import java.io.Serializable

data class PcXContent(
    val height: Int,
    val size: Int,
    val width: Int
) : Serializable

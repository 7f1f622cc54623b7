/*
 * Height, size and width kept as plain Ints, with no range checks, so zero or negative values are
 * accepted.
 */
package com.dorveto.Model

import java.io.Serializable

data class PcXXContent(
    val height: Int,
    val size: Int,
    val width: Int
) : Serializable

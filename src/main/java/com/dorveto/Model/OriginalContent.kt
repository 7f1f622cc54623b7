/*
 * Immutable height, size and width triple; its fields match Original's, but neither type can stand
 * in for the other.
 */
package com.dorveto.Model

import java.io.Serializable

data class OriginalContent(
    val height: Int,
    val size: Int,
    val width: Int
) : Serializable

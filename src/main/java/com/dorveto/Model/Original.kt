/*
 * Top-level height, size and width triple, a separate type from the nested classes also named
 * Original.
 */
package com.dorveto.Model

import java.io.Serializable

data class Original(
    val height: Int,
    val size: Int,
    val width: Int
) : Serializable

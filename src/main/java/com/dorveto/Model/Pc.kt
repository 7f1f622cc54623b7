/*
 * Serializable height, size and width record whose equality compares all three Int fields.
 */
package com.dorveto.Model

import java.io.Serializable

data class Pc(
    val height: Int,
    val size: Int,
    val width: Int
) : Serializable

/*
 * Has the same three integer fields as Px but is a separate type, so a PxContent never equals a
 * Px.
 */
package com.dorveto.Model

import java.io.Serializable

data class PxContent(
    val height: Int,
    val size: Int,
    val width: Int
) : Serializable

/*
 * Same three Int fields as Pc, yet a separate, non-interchangeable Serializable data class.
 */
package com.dorveto.Model

import java.io.Serializable

data class PcContent(
    val height: Int,
    val size: Int,
    val width: Int
) : Serializable

package com.dorveto.Model

import java.io.Serializable

/** A category a search record belongs to; stored only (no caller reads its fields). */
data class Resourcecategory(
    val id: Int = 0,
    val name: String = ""
): Serializable

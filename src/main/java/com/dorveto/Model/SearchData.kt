/*
 * Holds one search result, which is a category record nesting its resource categories and
 * subcategories.
 */
package com.dorveto.Model

import java.io.Serializable

/**
 * Java serialization walks the nested lists and the image, so their element types must also be
 * serializable.
 */
data class SearchData(
    val color: Int,
    val created_at: String,
    val created_by: Any,
    val deleted_at: Any,
    val featured: Int,
    val featured_at: Any,
    val id: Int,
    val image: Image?,
    val name: String,
    val resourcecategories: List<Resourcecategory>,
    val resourcesubcategories: List<Resourcesubcategory>,
    val scheduled: Int,
    val scheduled_on: Any,
    val sort: Int,
    val status: Int,
    val updated_at: String
): Serializable

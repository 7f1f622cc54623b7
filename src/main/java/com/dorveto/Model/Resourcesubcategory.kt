/*
 * Holds one resource subcategory record as an immutable data class that implements Serializable,
 * so it can go through standard Java object serialization.
 */
package com.dorveto.Model

import java.io.Serializable

/**
 * Only search_bg_color has a default, so callers may omit it; the Any-typed fields accept values
 * of any type.
 */
data class Resourcesubcategory(
    val created_at: String,
    val created_by: Any,
    val deleted_at: Any,
    val featured: Int,
    val featured_at: Any,
    val folder_path: String,
    val id: Int,
    val lock: Int,
    val name: String,
    val paid: Int,
    val pro: Int,
    val prev: Prev,
    val product_id: String,
    val resourcecategory_id: Int,
    val scheduled: Int,
    val scheduled_on: Any,
    val search_bg: Int,
    val search_bg_color: String? = null,
    val sort: Int,
    val status: Int,
    val updated_at: String
): Serializable

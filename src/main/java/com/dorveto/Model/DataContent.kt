/*
 * Holds one content entry with its image, timestamps and sort fields; isSelected alone is mutable
 * and starts false.
 */
package com.dorveto.Model

import java.io.Serializable

data class DataContent(
    val created_at: String,
    val deleted_at: Any,
    val featured: Int,
    val featured_at: Any,
    val id: Int,
    val image: ImageContent,
    val name: String,
    val sort: Int,
    val status: Int,
    val updated_at: String,
    var isSelected : Boolean = false
):Serializable

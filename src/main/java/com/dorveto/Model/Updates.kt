/*
 * Holds one update record; implementing Serializable lets instances be written and read back
 * through Java serialization.
 */
package com.dorveto.Model

import java.io.Serializable

data class Updates(
    val app_ver: String,
    val created_at: String,
    val deleted_at: Any,
    val featured: Int,
    val featured_at: Any,
    val force: Int,
    val id: Int,
    val link: Any,
    val name: String,
    val sort: Int,
    val status: Int,
    val updated_at: String
):Serializable

package com.dorveto.Model

import java.io.Serializable

/**
 * Java-serializable; every property value, including image, must itself be serializable or writing
 * throws.
 */
data class HomeSceenData(
    val `data`: List<DataX>,
    val content: String,
    val count: Int,
    val created_at: String,
    val deleted_at: String,
    val featured: Int,
    val featured_at: String,
    val id: Int,
    val image: Any,
    val lock: Int,
    val name: String,
    val options: Options,
    val paid: Int,
    val sort: Int,
    val type: String,
    val updated_at: String
):Serializable

/*
 * Immutable serializable record of a rate-app entry with an image, a link, and flag and timestamp
 * fields.
 */
package com.dorveto.Model

import java.io.Serializable

/**
 * deleted_at, featured_at and scheduled_on are declared as non-null Any, so readers must check or
 * cast their runtime type.
 */
data class RateApp(
    val created_at: String,
    val deleted_at: Any,
    val featured: Int,
    val featured_at: Any,
    val id: Int,
    val image: Image,
    val link: String,
    val scheduled: Int,
    val scheduled_on: Any,
    val sort: Int,
    val status: Int,
    val updated_at: String
) : Serializable

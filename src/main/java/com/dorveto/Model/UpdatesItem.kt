/*
 * Wraps a list of update records with a count, server time and status flag, and both levels are
 * Serializable.
 */
package com.dorveto.Model

import java.io.Serializable

data class UpdatesItem(
    val count: Int,
    val `data`: List<Data>,
    val server_time: Long,
    val status: Boolean
):Serializable
{
    // Unlike Updates, link is a nullable String, and this type adds link_text, notice_message and
    // update_type.
    data class Data(
        val app_ver: String,
        val created_at: String,
        val deleted_at: Any,
        val featured: Int,
        val featured_at: Any,
        val force: Int,
        val id: Int,
        val link: String?,
        val link_text:String?,
        val name: String,
        val notice_message: String?,
        val sort: Int,
        val status: Int,
        val update_type: String,
        val updated_at: String
    ): Serializable
}

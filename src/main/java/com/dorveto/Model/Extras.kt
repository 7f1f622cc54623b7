/*
 * Holds a record's timestamps, sort, status and sale, plus optional strings such as ads, feedback
 * mail and policy URLs that default to null.
 */
package com.dorveto.Model

import java.io.Serializable

data class Extras(
    val ads: String? = null,
    val created_at: String,
    val deleted_at: Any,
    val featured: Int,
    val featured_at: Any,
    val feedback_mail: String? = null,
    val id: Int,
    val insta_id: String? = null,
    val name: String,
    val policy_url: String? = null,
    val purchase_policy_url: String? = null,
    val sort: Int,
    val status: Int,
    val updated_at: String,
    val sale : Int
):Serializable

/*
 * Serializable data class pairing a list of Data records with count, server_time and status.
 */
package com.dorveto.Model

import java.io.Serializable

data class AdsContent(
    val data: List<Data>,
    val count: Int,
    val server_time: Long,
    val status: Boolean
) : Serializable

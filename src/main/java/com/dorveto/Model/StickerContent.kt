/*
 * Serializable wrapper holding DataContent items alongside a count, server time and status.
 */
package com.dorveto.Model

import java.io.Serializable

data class StickerContent(val data: List<DataContent>,
                          val count: Int,
                          val server_time: Long,
                          val status: Boolean) : Serializable

/*
 * Serializable wrapper for dataTemplate items; data defaults to a new empty list, and the other
 * fields must be supplied.
 */
package com.dorveto.Model

import java.io.Serializable

data class TemplateItem(val count: Int,
                        val data: ArrayList<dataTemplate> = ArrayList(),
                        val date: Long,
                        val server_time: Long,
                        val status: Boolean): Serializable

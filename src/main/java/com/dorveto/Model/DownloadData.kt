/*
 * Pairs an id with a title and, unlike the other models here, is not Serializable.
 */
package com.dorveto.Model

data class DownloadData(
    val id: Int,
    val title: String
)

/*
 * Groups DownloadData entries with server time and status; this class is not Serializable.
 */
package com.dorveto.Model

data class UserData(
    val download_data: List<DownloadData>,
    val server_time: Long,
    val status: Boolean
)

/*
 * Describes one file by folder path, MIME type, name and Int size.
 */
package com.dorveto.Model

import java.io.Serializable

data class ZipFileUpload (
    val folder_path: String,
    val mimetype: String,
    val name: String,
    val size: Int):Serializable

/*
 * Has the same fields as ZipFileUpload but is a separate, non-interchangeable type.
 */
package com.dorveto.Model

import java.io.Serializable

data class ZipFileUploadTemplate (
    val folder_path: String,
    val mimetype: String,
    val name: String,
    val size: Int):Serializable

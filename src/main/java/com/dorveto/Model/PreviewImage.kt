/*
 * Immutable serializable record pairing a FilesTemplate with a folder path, MIME type and name.
 */
package com.dorveto.Model

import java.io.Serializable

data class PreviewImage(
    val files: FilesTemplate,
    val folder_path: String,
    val mimetype: String,
    val name: String
) : Serializable

/*
 * Has the same shape again, with files typed as FilesContent instead.
 */
package com.dorveto.Model

import java.io.Serializable

data class ImageContent(
    val files: FilesContent,
    val folder_path: String,
    val mimetype: String,
    val name: String
): Serializable

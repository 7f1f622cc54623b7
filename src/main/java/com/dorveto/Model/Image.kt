/*
 * Has the same shape as IconBannerImage, but its files field is a FilesTemplate.
 */
package com.dorveto.Model

import java.io.Serializable

data class Image(
    val files: FilesTemplate,
    val folder_path: String,
    val mimetype: String,
    val name: String
):Serializable

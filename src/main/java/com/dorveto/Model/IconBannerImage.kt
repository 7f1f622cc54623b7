/*
 * Pairs a Files value with an image's folder path, MIME type and name.
 */
package com.dorveto.Model

import java.io.Serializable

data class IconBannerImage(
    val files: Files,
    val folder_path: String,
    val mimetype: String,
    val name: String
):Serializable

/*
 * Serializable record that holds only a folder path string.
 */
package com.dorveto.Model

import java.io.Serializable

data class PreviewImageWebp(
    val folder_path: String
) : Serializable

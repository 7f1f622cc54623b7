/*
 * Like Files but adds a fifth, 75pc variant, and each variant uses a Content type.
 */
package com.dorveto.Model

import java.io.Serializable

data class FilesContent(
    val `128px`: PxContent,
    val `25pc`: PcContent,
    val `50pc`: PcXContent,
    val `75pc`: PcXXContent,
    val original: OriginalContent
) :Serializable

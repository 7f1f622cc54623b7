/*
 * Immutable serializable record holding four sized template entries and one original.
 */
package com.dorveto.Model

import java.io.Serializable

data class FilesTemplate(
	val _100px: pxTemplate,
	val _128px: pxTemplate,
	val _200px: pxTemplate,
	val _400px: pxTemplate,
	val original: originalTemplate

) : Serializable

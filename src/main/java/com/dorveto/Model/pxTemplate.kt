/*
 * Serializable value that keeps a height, a size and a width together.
 */
package com.dorveto.Model

import java.io.Serializable

data class pxTemplate(val height: Int, val size: Int, val width: Int) : Serializable

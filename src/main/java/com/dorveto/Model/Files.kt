/*
 * Groups four variants, with backticks around names that start with digits.
 */
package com.dorveto.Model

import java.io.Serializable

data class Files(
    val `128px`: Px,
    val `25pc`: Pc,
    val `50pc`: PcX,
    val original: Original
) :Serializable

package com.dorveto.colorpicker.converter

/** A percentage as a whole number, e.g. 49.9 → "50". */
fun Double.formatPercent(): String = String.format("%.0f", this)

/**
 * A percentage as a whole number, e.g. 41.6f gives "42".
 */
fun Float.formatPercent(): String = Math.round(this).toString()

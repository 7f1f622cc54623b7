package com.dorveto.colorpicker.converter

/** A percentage as a whole number, e.g. 49.9 → "50". */
fun Double.formatPercent(): String = String.format("%.0f", this)

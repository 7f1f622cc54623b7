package com.dorveto.Utils

/**
 * Holds the editor canvas size, set once the canvas is laid out and reset when the editor is left.
 */
open class CanvasSize {
    companion object {
        @JvmField
        var width: Int = 0

        @JvmField
        var height: Int = 0
    }
}

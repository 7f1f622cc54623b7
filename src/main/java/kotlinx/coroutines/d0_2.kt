package kotlinx.coroutines

/**
 * Holds the editor canvas size: d is its width and e its height, set once the canvas is laid out
 * and reset when the editor is left.
 */
open class d0_2 {
    companion object {
        @JvmField
        var d: Int = 0

        @JvmField
        var e: Int = 0
    }
}

/*
 * Names the four rectangle corners, plus NONE for no corner.
 */
package com.dradavex.util.model

enum class Corner {

    NONE,

    TOP_RIGHT,
    TOP_LEFT,
    BOTTOM_RIGHT,
    BOTTOM_LEFT

}

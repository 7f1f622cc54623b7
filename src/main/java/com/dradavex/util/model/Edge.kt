/*
 * Names the four rectangle sides, plus NONE for no side.
 */
package com.dradavex.util.model

enum class Edge {

    NONE,

    LEFT,
    TOP,
    RIGHT,
    BOTTOM

}

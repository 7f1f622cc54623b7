/*
 * Kinds of image that can be added, each with a lowercase string id.
 */
package com.dorveto.Utils

enum class AddImageType(val id: String) {
    STICKER("sticker"), FRAME("frame")
}

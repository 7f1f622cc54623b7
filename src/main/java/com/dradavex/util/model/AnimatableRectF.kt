package com.dradavex.util.model

import android.graphics.RectF
import androidx.annotation.Keep

/**
 * A [RectF] with a setter for each side.
 */
@Keep
class AnimatableRectF : RectF() {

    /**
     * Each setter moves one side only; the other three keep their values.
     */
    fun setLeft(value: Float) {
        left = value
    }

    fun setTop(value: Float) {
        top = value
    }

    fun setRight(value: Float) {
        right = value
    }

    fun setBottom(value: Float) {
        bottom = value
    }

}

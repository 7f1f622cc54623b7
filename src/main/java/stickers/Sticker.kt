/*
 * Keeps each sticker's position, scale and rotation in one Matrix and derives the rest from it.
 * The centre, scale, angle, on-screen size, corner points and hit test all map the drawable's own
 * rectangle, from 0,0 to getWidth,getHeight, through that matrix. Subclasses supply the drawable,
 * its size and the drawing.
 */
package stickers

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A movable item on a TextStickerView: its drawable is drawn through [matrix], which holds the
 * position, scale and rotation.
 */
abstract class Sticker {
    @JvmField
    val matrix = Matrix()
    var selected = false
    var visible = true
    var flippedHorizontally = false
    var flippedVertically = false
    /** Layer number of the view the sticker belongs to. */
    var viewType = 0
    private var locked = false

    abstract var drawable: Drawable
    abstract fun getWidth(): Int
    abstract fun getHeight(): Int
    abstract fun draw(canvas: Canvas)

    fun setLocked(locked: Boolean): Sticker {
        this.locked = locked
        return this
    }

    fun isLocked() = locked

    private fun mapped(x: Float, y: Float): PointF {
        val p = floatArrayOf(x, y)
        matrix.mapPoints(p)
        return PointF(p[0], p[1])
    }

    fun getCenterPoint(): PointF = mapped(getWidth() / 2f, getHeight() / 2f)

    /**
     * Scale is the length of the mapped x axis. With a 90° rotation at scale 2, MSCALE_X is 0 and
     * MSKEW_Y is 2, which gives 2.
     */
    fun getMatrixScale(): Float {
        val v = FloatArray(9)
        matrix.getValues(v)
        return Math.sqrt((v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y] * v[Matrix.MSKEW_Y]).toDouble()).toFloat()
    }

    /**
     * Angle of the mapped x axis in degrees, between -180 and 180. The 90° case above gives 90.
     */
    fun getCurrentAngle(): Float {
        val v = FloatArray(9)
        matrix.getValues(v)
        return Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y].toDouble(), v[Matrix.MSCALE_X].toDouble())).toFloat()
    }

    fun getCurrentWidth(): Float = getMatrixScale() * getWidth()

    /**
     * Uses the length of the mapped y axis, so the height scale differs from the width scale when
     * x and y are scaled unequally.
     */
    fun getCurrentHeight(): Float {
        val v = FloatArray(9)
        matrix.getValues(v)
        return Math.sqrt((v[Matrix.MSKEW_X] * v[Matrix.MSKEW_X] + v[Matrix.MSCALE_Y] * v[Matrix.MSCALE_Y]).toDouble()).toFloat() * getHeight()
    }

    /** The four corners in view coordinates: x0,y0 (top left), x1,y1, x2,y2, x3,y3 (bottom right). */
    fun getBoundPoints(): FloatArray {
        val w = getWidth().toFloat()
        val h = getHeight().toFloat()
        val p = floatArrayOf(0f, 0f, w, 0f, 0f, h, w, h)
        matrix.mapPoints(p)
        return p
    }

    /**
     * Maps the touch point back into the drawable's own rectangle. A matrix that cannot be
     * inverted, such as one with zero scale, contains no point.
     */
    fun contains(x: Float, y: Float): Boolean {
        val inverse = Matrix()
        if (!matrix.invert(inverse)) return false
        val p = floatArrayOf(x, y)
        inverse.mapPoints(p)
        return RectF(0f, 0f, getWidth().toFloat(), getHeight().toFloat()).contains(p[0], p[1])
    }
}

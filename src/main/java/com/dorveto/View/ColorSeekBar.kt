/*
 * Draws a horizontal gradient bar with a round thumb that the user drags to pick a color. The
 * constructor reads colors, radii, thickness and shadow color from XML attributes and derives the
 * thumb radii and a fixed view height from them. onSizeChanged fits the gradient to the current
 * width, and onTouchEvent moves thumbX and requests a redraw. onDraw then clamps the thumb, turns
 * its position into a ratio and stores the blended color in colorPaint, which getColor returns, so
 * the color reflects the last frame drawn.
 */
package com.dorveto.View

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.dorveto.R
import com.dorveto.Utils.Constants
import kotlin.math.max

class ColorSeekBar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet
) : View(context, attributeSet) {

    private val minRadius = Constants.AppUtils.dpToPx(10).toFloat()
    /**
     * These are the default gradient stops, replaced when the data attribute names a color array;
     * getColorForRatio spaces them evenly from ratio 0 to 1.
     */
    private var colors: IntArray = intArrayOf(
        Color.parseColor("#000000"),
        Color.parseColor("#FF0000"),
        Color.parseColor("#FFFF00"),
        Color.parseColor("#00FF00"),
        Color.parseColor("#00FFFF"),
        Color.parseColor("#0000FF"),
        Color.parseColor("#FF00FF"),
        Color.parseColor("#FF0000"),
        Color.parseColor("#FFFFFF")
    )
    private var barThickness = 8
    /**
     * Inside this class this property shadows View's own height, so it is the height computed in
     * init and passed to setMeasuredDimension, not the laid-out height.
     */
    private var height = 60
    private val barRect = RectF()
    private val barPaint = Paint()
    private val shadowPaint = Paint()
    private val colorPaint: Paint = Paint()
    private var thumbX: Float = 24f
    private var centerY: Float = 30f

    private var innerRadius: Float = 20f
    private var outerRadius: Float = 40f

    /**
     * These two paddings must be the same in onDraw, in the progress calculation and in the
     * gradient from onSizeChanged, or the thumb color would not match the bar under it.
     */
    private val trackStart = 50f
    private val trackEndPadding = 50f
    private var cornerRadius: Float = Constants.AppUtils.dpToPx(8).toFloat()

    private var baseInnerRadius: Float = innerRadius
    private var baseOuterRadius: Float = outerRadius

    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ColorSeekBar)
        val colorsResId = typedArray.getResourceId(R.styleable.ColorSeekBar_data, 0)

        if (colorsResId != 0) {
            // Layout previews read the array as strings and parse them; at runtime it is read as a
            // typed array of colors, with black for entries that are not colors.
            val colors: IntArray = if (isInEditMode) {
                val colorsStrings: Array<String> = context.resources.getStringArray(colorsResId)
                IntArray(colorsStrings.size).apply {
                    for (i in indices) {
                        this[i] = Color.parseColor(colorsStrings[i])
                    }
                }
            } else {
                val colorsTypedArray = context.resources.obtainTypedArray(colorsResId)
                IntArray(colorsTypedArray.length()).apply {
                    for (i in indices) {
                        this[i] = colorsTypedArray.getColor(i, Color.BLACK)
                    }
                    colorsTypedArray.recycle()
                }
            }
            this.colors = colors
        }

        cornerRadius = typedArray.getDimension(
            R.styleable.ColorSeekBar_bar_corner_radius,
            Constants.AppUtils.dpToPx(4).toFloat()
        )
        barThickness = typedArray.getDimension(
            R.styleable.ColorSeekBar_bar_thickness,
            Constants.AppUtils.dpToPx(8).toFloat()
        ).toInt()

        val indicatorThickness = typedArray.getDimension(
            R.styleable.ColorSeekBar_indicator_thickness,
            Constants.AppUtils.dpToPx(2).toFloat()
        )
        val shadowColor = typedArray.getColor(R.styleable.ColorSeekBar_shadow_color, Color.WHITE)

        typedArray.recycle()

        // Initialize bar paint
        barPaint.isAntiAlias = true

        shadowPaint.isAntiAlias = true
        shadowPaint.color = shadowColor

        colorPaint.isAntiAlias = true

        // Initialize radii and height
        innerRadius = max((barThickness / 2).toFloat(), minRadius)
        // Example: with a 16 px bar and minRadius 25 px, innerRadius is max(8, 25) = 25; a 5 px
        // indicator thickness gives outerRadius 30, height 90 and centerY 45.
        outerRadius = innerRadius + indicatorThickness
        height = (3 * outerRadius).toInt()

        // Center Y
        centerY = (height / 2).toFloat()

        // Original radii
        baseInnerRadius = innerRadius
        baseOuterRadius = outerRadius
    }

    fun getColor(): Int = colorPaint.color

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val newEndX = width - trackEndPadding
        val cy = height / 2
        val halfThickness: Int = barThickness / 2
        barRect.set(trackStart, cy - halfThickness.toFloat(), newEndX, cy + halfThickness.toFloat())
        canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, barPaint)
        // Clamp thumbX between padded start and end
        if (thumbX < trackStart) thumbX = trackStart
        else if (thumbX > newEndX) thumbX = newEndX

        // Example: width 600 gives a 500 px track, and thumbX 300 gives progress (300 - 50) / 500
        // = 0.5.
        val barWidthN = width - (trackStart + trackEndPadding)
        val progress = (thumbX - trackStart) / barWidthN
        val color: Int = getColorForRatio(progress)

        colorPaint.color = color
        val paint1 = shadowPaint
        val shadowColor = ContextCompat.getColor(context, R.color.color30)
        paint1.setShadowLayer(6f, 0f, 0f, shadowColor)
        // This switches the view to a software layer with the shadow paint, so the shadow set by
        // setShadowLayer is rendered around the outer circle.
        setLayerType(LAYER_TYPE_SOFTWARE, paint1)
        canvas.drawCircle(thumbX, centerY, outerRadius, paint1)
        canvas.drawCircle(thumbX, centerY, innerRadius, colorPaint)

    }

    // Linearly interpolates between the two neighbouring gradient colors
    private fun getColorForRatio(ratio: Float): Int {
        // The early returns keep index + 1 inside the array; ratio 1 would otherwise give index
        // colors.size - 1.
        if (ratio <= 0f) return colors[0]
        if (ratio >= 1f) return colors[colors.size - 1]
        // Example with the nine default colors: ratio 0.3 gives position 2.4, index 2 and fraction
        // 0.4, which blends #FFFF00 into #00FF00. Red becomes round(-255 * 0.4) + 255 = 153,
        // giving rgb(153, 255, 0).
        val position = ratio * (colors.size - 1)
        val index = position.toInt()
        val fraction = position - index
        val startColor = colors[index]
        val endColor = colors[index + 1]
        val startRed = Color.red(startColor)
        val red = Math.round((Color.red(endColor) - startRed) * fraction) + startRed
        val startGreen = Color.green(startColor)
        val green = Math.round((Color.green(endColor) - startGreen) * fraction) + startGreen
        val startBlue = Color.blue(startColor)
        val blue = Math.round(fraction * (Color.blue(endColor) - startBlue)) + startBlue
        // Color.rgb yields opaque colors, so any alpha in the color array is dropped.
        return Color.rgb(red, green, blue)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // This keeps the width the parent allowed but forces the height computed in init, ignoring
        // the height spec.
        setMeasuredDimension(measuredWidth, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Rebuilt on each size change because the gradient spans the padded track of the new width.
        val gradient = LinearGradient(
            trackStart, 0F, w - trackEndPadding, 0F, colors, null, Shader.TileMode.CLAMP
        )
        barPaint.shader = gradient
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // This stops a scrolling parent from taking over the gesture while the thumb is
                // dragged.
                parent.requestDisallowInterceptTouchEvent(true)
                thumbX = event!!.x
                invalidate()
            }

            MotionEvent.ACTION_UP -> {
                // Reset to original size
                outerRadius = baseOuterRadius
                innerRadius = baseInnerRadius
                invalidate()
            }
        }
        // Returning true for every event, including null and unhandled actions, keeps the rest of
        // the gesture coming to this view.
        return true
    }

    fun setOnColorChangeListener(onColorChangeListener: OnColorChangeListener) {

    }

    interface OnColorChangeListener {
    }

}

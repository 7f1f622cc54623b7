package com.dorveto.View

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dorveto.R
import com.dorveto.Utils.Constants

/**
 * Draws one dashed line in colorPrimary along the longer side. The orientation comes from the
 * measured size, not the class name.
 */
class HorizontalDashView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val linePaint: Paint
    private val density: Float = context.resources.displayMetrics.density

    init {
        linePaint = Paint()
        linePaint.style = Paint.Style.STROKE
        linePaint.strokeWidth = Constants.AppUtils.dpToPx(3).toFloat()
        linePaint.color = ContextCompat.getColor(context, R.color.colorPrimary) // Dash line color

    }

    private val path = Path()
    /**
     * Dashes are 5dp long with 4dp gaps; the second pair repeats the first, and the phase is 0.
     */
    private val dashEffect = DashPathEffect(
        floatArrayOf(
            Constants.AppUtils.dpToPx(5).toFloat(),
            Constants.AppUtils.dpToPx(4).toFloat(),
            Constants.AppUtils.dpToPx(5).toFloat(),
            Constants.AppUtils.dpToPx(4).toFloat()
        ), 0f
    )

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        linePaint.pathEffect = dashEffect
        val viewWidth = measuredWidth
        val viewHeight = measuredHeight

        // A square view counts as horizontal.
        if (viewHeight > viewWidth) {
            // Vertical view
            val startX = 0f
            val startY = 0f
            val stopX = startX
            val stopY = viewHeight.toFloat()
            path.moveTo(startX, startY)
            // The vertical line runs down the left edge, from y 0 to the full height.
            path.lineTo(stopX, stopY)
            canvas.drawPath(path, linePaint)
        } else {
            // Horizontal view
            val startX = 0f
            val startY = 0f
            val stopX = viewWidth.toFloat()
            val stopY = startY
            path.moveTo(startX, startY)
            // The horizontal line runs along the top edge, from x 0 to the full width.
            path.lineTo(stopX, stopY)
            canvas.drawPath(path, linePaint)
        }
    }
}

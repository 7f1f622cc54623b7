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
 * Same drawing as HorizontalDashView. The line follows the longer side, so a wide instance still
 * draws horizontally.
 */
class VerticalDashView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val linePaint: Paint
    private val density: Float = context.resources.displayMetrics.density

    init {
        linePaint = Paint()
        linePaint.style = Paint.Style.STROKE
        linePaint.strokeWidth = Constants.AppUtils.dpToPx(3).toFloat()
        linePaint.color = ContextCompat.getColor(context, R.color.colorPrimary)
    }

    private val path = Path()
    /**
     * Dashes are 5dp long with 4dp gaps, with phase 0.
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

        val startX = 0f
        val startY = 0f
        val stopX: Float
        val stopY: Float

        // Only a view taller than it is wide draws down its left edge. A square view draws along
        // the top edge.
        if (viewHeight > viewWidth) {
            // Vertical view
            stopX = startX
            stopY = viewHeight.toFloat()
            path.moveTo(startX, startY)
            path.lineTo(stopX, stopY)
            canvas.drawPath(path, linePaint)
        } else {
            // Horizontal view
            stopX = viewWidth.toFloat()
            stopY = startY
            path.moveTo(startX, startY)
            path.lineTo(stopX, stopY)
            canvas.drawPath(path, linePaint)
        }
    }
}

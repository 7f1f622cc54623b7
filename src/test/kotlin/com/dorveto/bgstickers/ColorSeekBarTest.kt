/*
 * Checks that ColorSeekBar reports the same colour it draws under its thumb. The bar is laid out
 * 500 px wide in a FrameLayout and touched once at x=150. It is then drawn through ThumbCanvas,
 * which only records circle colours, so the thumb doesn't cover the bar's own pixels. The recorded
 * circles must include getColor(), and the bitmap pixel under the thumb must match that colour
 * within 3 on each channel.
 */
package com.dorveto.bgstickers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import com.dorveto.View.ColorSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The gradient bar with a thumb: the colour it gives is the one shown under the thumb. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ColorSeekBarTest {

    /** Draws the bar into [bitmap] but only notes the circles' colours, so the bar under the thumb stays visible. */
    private class ThumbCanvas(bitmap: Bitmap) : Canvas(bitmap) {
        /**
         * Holds the paint colour of every drawCircle call, in call order.
         */
        val circleColours = ArrayList<Int>()
        override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) {
            circleColours.add(paint.color)
        }
    }

    @Test
    fun theThumbShowsTheColourOfTheBarUnderIt() {
        val context = RuntimeEnvironment.getApplication()
        val bar = ColorSeekBar(context, Robolectric.buildAttributeSet().build())
        val parent = FrameLayout(context).apply { addView(bar) }
        // The width is fixed at 500 so the touch lands at a known place on the track. The height
        // is unspecified, so the bar chooses its own.
        parent.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        parent.layout(0, 0, 500, parent.measuredHeight)
        val time = SystemClock.uptimeMillis()
        // Only ACTION_DOWN is sent, and the thumb moves to its x of 150 px.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 150f, 10f, 0))

        val bitmap = Bitmap.createBitmap(500, bar.height, Bitmap.Config.ARGB_8888)
        val canvas = ThumbCanvas(bitmap)
        bar.draw(canvas)
        assertTrue(canvas.circleColours.toString(), canvas.circleColours.contains(bar.getColor()))
        // A quarter along the track (50..450 px) is the third stop of the default palette.
        assertEquals(Color.YELLOW, bar.getColor())
        // Samples the bitmap at the thumb's x, halfway down the bar.
        val shown = bitmap.getPixel(150, bar.height / 2)
        for (channel in listOf<(Int) -> Int>(Color::red, Color::green, Color::blue)) {
            // A tolerance of 3 per channel allows for small rounding in how the gradient is drawn.
            assertEquals(channel(bar.getColor()).toFloat(), channel(shown).toFloat(), 3f)
        }
    }
}

/*
 * Drives two screens in Robolectric and checks what they show. The welcome test clicks the next
 * button through the pager's three pages, then waits for the home to be started and for the
 * welcome screen to finish. The brush tests send single touch events through the touch helper to
 * the hue bar. They then read the result in three places: the preview's ColorDrawable, the
 * cursor's position, and pixels of the drawn window, which can be read because the class
 * annotation turns on native graphics.
 */
package com.dorveto.settings

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.dorveto.Activity.BrushActivity
import com.dorveto.Activity.MainActivity
import com.dorveto.Activity.WelcomeActivity
import com.dorveto.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Welcome pages to the home; Brush (a hue picker) colours the preview where the bar is touched. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WelcomeBrushTest {

    @Test
    fun welcomePagesThenLastButtonOpensHome() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist before the dot count is read.
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        assertEquals(3, welcome.dotsContainer.childCount)
        // Two clicks move the pager from page 0 to page 2. Each click comes after two seconds of
        // looper time, so tasks posted by the step before have run.
        repeat(2) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            welcome.nextButton.performClick()
        }
        assertEquals(2, welcome.pager.currentItem)
        assertEquals(welcome.getString(R.string.start), welcome.nextButton.text.toString())

        // On the last page the button reads start, and clicking it hides the button instead of
        // paging further.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        welcome.nextButton.performClick()
        assertEquals(View.GONE, welcome.nextButton.visibility)
        var started: Intent? = null
        // The home starts only after work that needs real time, so the loop sleeps 50 ms and idles
        // up to 100 times, about five seconds. If nothing starts, started stays null and the
        // dereference below throws.
        for (i in 0 until 100) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
            started = shadowOf(welcome).nextStartedActivity
            if (started != null) break
        }
        assertEquals(MainActivity::class.java.name, started!!.component!!.className)
        assertTrue(welcome.isFinishing)
    }

    /**
     * Builds a one-finger event at x and at the view's vertical middle, with down time and event
     * time both now. It returns whether the view consumed the event.
     */
    private fun touch(view: View, action: Int, x: Float): Boolean {
        val t = SystemClock.uptimeMillis()
        return view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, view.height / 2f, 0))
    }

    @Test
    fun brushColoursThePreviewWhereTheBarIsTouched() {
        val brush = Robolectric.buildActivity(BrushActivity::class.java).setup().get()
        // Idling once more gives the bar its layout, so it has a width to divide.
        ShadowLooper.idleMainLooper()
        val bar = brush.hueBar
        assertTrue(bar.width > 0)
        // A touch a quarter of the way along selects hue 270 here: 360 × (1 − 0.25) = 270. So, as
        // the values in these tests expect, the hue falls from 360 at the bar's left edge to 0 at
        // its right.
        touch(bar, MotionEvent.ACTION_DOWN, bar.width / 4f)
        ShadowLooper.idleMainLooper()

        val expected = Color.HSVToColor(floatArrayOf(270f, 1f, 1f))
        assertEquals(expected, (brush.colorPreview.background as ColorDrawable).color)
        // the cursor sits where the bar was touched
        assertEquals(bar.left + bar.width / 4f, brush.hueCursor.left + brush.hueCursor.width / 2f, 2f)

        // and the drawn screen shows the colour in the preview
        val root = brush.window.decorView
        // The whole window is drawn into an ARGB bitmap, so the colour a user would see can be
        // sampled, not only the drawable's value.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val at = IntArray(2).also { brush.colorPreview.getLocationInWindow(it) }
        // Sampled at the preview's centre in window coordinates. Red and blue are compared within
        // 2 of 255 levels.
        val pixel = bitmap.getPixel(at[0] + brush.colorPreview.width / 2, at[1] + brush.colorPreview.height / 2)
        assertEquals(Color.red(expected).toFloat(), Color.red(pixel).toFloat(), 2f)
        assertEquals(Color.blue(expected).toFloat(), Color.blue(pixel).toFloat(), 2f)
        // which is the bar's own colour at the touched spot
        val barAt = IntArray(2).also { bar.getLocationInWindow(it) }
        // Reads the bar's pixel at the touched x. The tolerance against the preview pixel is 10
        // here, wider than the 2 used above.
        val barPixel = bitmap.getPixel(barAt[0] + bar.width / 4, barAt[1] + bar.height / 2)
        assertEquals(Color.red(pixel).toFloat(), Color.red(barPixel).toFloat(), 10f)
        assertEquals(Color.green(pixel).toFloat(), Color.green(barPixel).toFloat(), 10f)
        assertEquals(Color.blue(pixel).toFloat(), Color.blue(barPixel).toFloat(), 10f)
    }

    @Test
    fun brushClampsPastTheBarAndIgnoresOtherActions() {
        val brush = Robolectric.buildActivity(BrushActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val bar = brush.hueBar
        // A MOVE with no DOWN before it, at twice the bar's width, still sets the hue; it is
        // clamped to 0, which gives pure red.
        touch(bar, MotionEvent.ACTION_MOVE, bar.width * 2f)
        assertTrue(brush.hue < 0.01f)
        assertEquals(Color.RED, (brush.colorPreview.background as ColorDrawable).color)
        // CANCEL is not consumed, so dispatch returns false and the preview keeps its colour.
        assertFalse(touch(bar, MotionEvent.ACTION_CANCEL, bar.width / 2f))
        assertEquals(Color.RED, (brush.colorPreview.background as ColorDrawable).color)
    }
}

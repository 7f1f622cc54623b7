/*
 * Checks the full-screen viewer. Given a PNG path in the intent, it shows that image at its own
 * pixel size and paints it onto a hand-laid 540×960 screen, and a tap on the image finishes it.
 * With no path, it opens with no drawable and stays open. Native graphics mode makes the drawn
 * pixels real, so one can be read back.
 */
package com.dorveto.saved

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.dorveto.Activity.FullScreenActivity
import com.dorveto.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream

/** FullScreenActivity shows the image it is given, zoomable; a tap closes it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FullScreenActivityTest {

    @Test
    fun showsTheGivenImageAndTapCloses() {
        val app = RuntimeEnvironment.getApplication()
        val png = File(app.filesDir, "work.png")
        // A 90×160 PNG in one colour, so any pixel drawn from it has that colour.
        FileOutputStream(png).use { Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 60, 40)) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(app, FullScreenActivity::class.java).putExtra("path", png.absolutePath)
        val activity = Robolectric.buildActivity(FullScreenActivity::class.java, intent).setup().get()
        // Runs the work the activity posted to the main looper before the view is read.
        ShadowLooper.idleMainLooper()
        val image = activity.findViewById<com.dorveto.View.TouchImageView>(R.id.touchImage)
        assertEquals(90, image.drawable.intrinsicWidth)
        assertEquals(160, image.drawable.intrinsicHeight)

        // The screen as drawn: the image's colour in the middle.
        val root = activity.window.decorView
        // 90:160 equals 540:960, and the centre point (270, 480) lies inside a centred image at
        // any scale, so the pixel check below does not depend on the zoom.
        root.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 540, 960)
        val shot = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        // The picture is written under target/screens relative to the working directory.
        File("target/screens").mkdirs()
        FileOutputStream("target/screens/saved-FullScreenActivity.png").use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertEquals(Color.rgb(200, 60, 40), shot.getPixel(270, 480))

        image.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutPathOpensEmpty() {
        // Built without the path extra.
        val activity = Robolectric.buildActivity(FullScreenActivity::class.java).setup().get()
        assertNull(activity.findViewById<com.dorveto.View.TouchImageView>(R.id.touchImage).drawable)
        assertFalse(activity.isFinishing)
    }
}

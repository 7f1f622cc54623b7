/*
 * Walks the app's start-up chain under Robolectric with native graphics and saves a screenshot of
 * every screen it reaches. start() builds the activity named by start.activity and drains the
 * looper, including delayed tasks. It then builds whatever activity that one started, using the
 * started intent, and repeats until nothing is started or MAX_HOPS screens have been reached.
 * screenshot() lays out the decor view at a fixed 1080x1920 and draws it into a bitmap that is
 * saved as a PNG. The hand-over to MainActivity is asserted only when the walk starts from the
 * splash.
 */
package com.dorveto

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

/**
 * The start: does the host's part. It launches the Activity named by the system property
 * `start.activity` (default: the launcher, SplashActivity), lets the main looper run, follows each
 * Activity that gets started (a few hops), and writes a PNG of every screen reached to
 * `target/screens/<n>-<ActivityName>.png`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = [35])
class StartRunner {

    @Test
    fun start() {
        val first = System.getProperty("start.activity") ?: DEFAULT_ACTIVITY
        @Suppress("UNCHECKED_CAST")
        var cls = Class.forName(first) as Class<out Activity>
        var intent: Intent? = null
        val reached = ArrayList<String>()
        // The path is relative to the working directory. mkdirs() leaves an existing folder alone,
        // and files with the same name are overwritten.
        val dir = File("target/screens").apply { mkdirs() }
        // JNI class references of the native runtime set up on this thread, not on a task's (see WorkSpaceActivityTest).
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))

        for (n in 1..MAX_HOPS) {
            // The first hop has no intent. Each later hop is built from the Intent the previous
            // screen started, so its extras carry over.
            val controller = if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)
            val activity = controller.setup().get()
            ShadowLooper.idleMainLooper()
            // Running delayed tasks as well makes timed hand-overs, such as a splash delay, fire
            // within this hop.
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks()
            reached.add(cls.name)
            screenshot(activity, File(dir, "$n-${cls.simpleName}.png"))

            // The walk ends at the first screen that starts nothing. It also ends at a started
            // intent with no explicit component, since there is no class to build from it.
            val next = shadowOf(activity).nextStartedActivity ?: break
            val component = next.component ?: break
            @Suppress("UNCHECKED_CAST")
            cls = Class.forName(component.className) as Class<out Activity>
            intent = next
        }
        println("start: reached " + reached.joinToString(" -> "))
        // Only the default chain is checked. A custom start activity only prints and saves the
        // screens it reached.
        if (first == DEFAULT_ACTIVITY) {
            assertTrue("the splash should hand over to MainActivity: $reached",
                reached.contains("com.dorveto.Activity.MainActivity"))
        }
    }

    private fun screenshot(activity: Activity, file: File) {
        val view: View = activity.window.decorView
        view.measure(
            View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, WIDTH, HEIGHT)
        val bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("start: wrote " + file.path)
    }

    companion object {
        const val DEFAULT_ACTIVITY = "com.dorveto.Activity.SplashActivity"
        /**
         * Capping the hops ends the walk even if activities keep starting each other.
         */
        const val MAX_HOPS = 4
        const val WIDTH = 1080
        const val HEIGHT = 1920
    }
}

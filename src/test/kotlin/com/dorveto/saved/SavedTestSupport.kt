/*
 * Shared setup for the saved-works tests. deviceStorage makes Robolectric's storage look like a
 * device's and clears statics left by earlier tests, and startEditor opens the editor on a
 * template copied into place. waitFor alternates real sleeps with looper time until background
 * work is done, and saveWork uses it to wait for the after-save screen.
 */
package com.dorveto.saved

import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import androidx.core.content.FileProvider
import com.dorveto.Utils.Constants
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Utils.FileUtils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

/** Robolectric keeps the public folders (Pictures…) apart from the storage root; on a device they lie in it. */
fun deviceStorage() {
    // Public folders are rooted at the storage root itself, so Pictures becomes a subfolder of it.
    ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
    // Statics outlive a test in Robolectric's class loader: FileProvider's roots (an earlier test's
    // folders) and the click cooldown's last time (an earlier test's clock).
    FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    Constants.lastClickTime = 0
}

/** The editor on the GoldFrame sample template, unpacked where the template download puts it. */
fun startEditor(): WorkSpaceActivity {
    deviceStorage()
    // JNI class references of the native runtime set up on this thread, not on a layer task's (see WorkSpaceActivityTest).
    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
    val app = RuntimeEnvironment.getApplication()
    val folder = File(FileUtils.getImagesDir(app), "GoldFrame").apply { mkdirs() }
    // Read from the stubs folder relative to the working directory; true overwrites any copy an
    // earlier test left.
    File("stubs/content/main/templates/GoldFrame/GoldFrame.json").copyTo(File(folder, "GoldFrame.json"), true)
    // Its frame image (the content server zips a placeholder one): clear, so the canvas shows the background.
    File(folder, "GoldFrame.png").outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    val intent = Intent(app, WorkSpaceActivity::class.java).putExtra("item", "GoldFrame")
    val activity = Robolectric.buildActivity(WorkSpaceActivity::class.java, intent).setup().get()
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
    return activity
}

/** Lets background work (render wait, file writes, image loads) finish and the main looper run what it posts. */
fun waitFor(condition: () -> Boolean) {
    // A 15-second real-time deadline. With at least 20 ms per round, there are at most 750 rounds,
    // moving the looper clock up to 75 seconds. On timeout it returns quietly, and the caller's
    // asserts or !! fail instead.
    val end = System.currentTimeMillis() + 15000
    while (!condition() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    }
}

/** Saves the editor's canvas through its save button; the after-save screen's intent. */
fun saveWork(editor: WorkSpaceActivity): Intent {
    editor.binding.saveButton.performClick()
    var next: Intent? = null
    // The first intent that appears is kept; if none comes before the deadline, next!! throws.
    waitFor { next = shadowOf(editor).nextStartedActivity; next != null }
    return next!!
}

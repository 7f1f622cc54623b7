/*
 * Writes a Bitmap to disk as a PNG away from the main thread: saveScreenshot launches a coroutine
 * on the IO dispatcher, which runs storeScreenshot to write the file and then pass it to the
 * callback.
 */
package com.dorveto.screenshot

import android.graphics.Bitmap

import androidx.appcompat.app.AppCompatActivity

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.listeners.FileResultCallback

object ScreenshotSaver {
    fun saveScreenshot(
        activity: AppCompatActivity?,
        bm: Bitmap,
        fileName: String,
        file: File?,
        callback: FileResultCallback?
    ) {
        // The new CoroutineScope is tied to no lifecycle, so the write continues after the
        // activity finishes, and the callback runs on an IO thread.
        CoroutineScope(Dispatchers.IO).launch {
            storeScreenshot(
                file,
                fileName,
                bm,
                activity!!,
                callback
            )
        }
    }

    /**
     * Writes bm as a PNG named fileName into the folder file, then hands the written file to the
     * callback.
     */
    private fun storeScreenshot(
        file: File?,
        fileName: String,
        bm: Bitmap,
        activity: AppCompatActivity,
        callback: FileResultCallback?
    ) {
        val imageFile = File(file, fileName)
        // PNG is lossless, so the quality value 100 has no effect; use closes the stream even when
        // compress throws.
        FileOutputStream(imageFile).use { bm.compress(Bitmap.CompressFormat.PNG, 100, it) }
        callback?.invoke(imageFile)
    }
}

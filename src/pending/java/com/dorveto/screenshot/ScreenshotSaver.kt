package com.dorveto.screenshot

import android.graphics.Bitmap

import androidx.appcompat.app.AppCompatActivity

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.listeners.FileResultCallback

object ScreenshotSaver {
    /**
     * activity must not be null. The !! throws inside the coroutine, not in the caller.
     */
    fun saveScreenshot(
        activity: AppCompatActivity?,
        bm: Bitmap,
        fileName: String,
        file: File?,
        callback: FileResultCallback?
    ) {
        // A fresh scope is created per call, so this returns before the file is stored and the
        // work is not cancelled with the activity.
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
}

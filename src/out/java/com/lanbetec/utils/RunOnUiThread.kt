/*
 * Runs a block on the main thread of the held context. Any exception it throws is printed and
 * swallowed, and with a null context the block never runs.
 */
package com.lanbetec.utils

import android.content.Context
import org.jetbrains.anko.runOnUiThread

public class RunOnUiThread(context: Context?) {

    var context: Context? = null

    init {
        this.context = context
    }

    fun safely(dothis: () -> Unit) {
        context?.let {
            it.runOnUiThread {
                try {
                    dothis()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}

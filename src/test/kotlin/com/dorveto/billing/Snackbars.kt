/*
 * Snackbar helpers shared by the billing tests. shownSnackbar walks the activity's views for
 * Material's snackbar text view, dismissSnackbars lets the current snackbar expire, and
 * forgetEarlierSnackbars drops Material's static queue before a screen starts.
 */
package com.dorveto.billing

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorveto.R
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The text of the newest snackbar on the screen (null if none), after the looper has shown it. */
fun shownSnackbar(activity: Activity): String? {
    ShadowLooper.idleMainLooper()
    var found: String? = null
    fun walk(v: View) {
        // Later matches overwrite earlier ones, so if several snackbar texts exist, the last one
        // in depth-first order is returned.
        if (v.id == R.id.snackbar_text && v is TextView) found = v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(activity.window.decorView)
    return found
}

/** Lets a shown snackbar time out and go, so the next one is the only one. */
fun dismissSnackbars() = ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)

/** Material's snackbar queue is one static object. An earlier test's snackbar, whose timeout went with that test's
 *  looper, stays current, and a new one queued behind it is held only weakly: a collection can drop it unshown. */
fun forgetEarlierSnackbars() = Class.forName("com.google.android.material.snackbar.SnackbarManager")
    .getDeclaredField("snackbarManager").apply { isAccessible = true }.set(null, null)

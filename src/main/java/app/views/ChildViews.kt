/*
 * A static findViewById wrapper for Java callers; it also matches the view itself.
 */
package app.views

import android.view.View

/** Finds a child view of a freshly inflated layout by id (null when absent). */
object ChildViews {
    @JvmStatic
    fun findChildView(id: Int, view: View): View? = view.findViewById(id)
}

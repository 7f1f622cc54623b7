/*
 * Switches views between GONE and VISIBLE. hideView and showView first clear any pending
 * animation, while hideInstant only changes visibility.
 */
package app.highlight.util

import android.view.View

/** Shows and hides the plan views of the pro screen. */
object ViewUtils {
    fun hideInstant(view: View) {
        view.visibility = View.GONE
    }

    fun hideView(view: View) {
        view.clearAnimation()
        view.visibility = View.GONE
    }

    fun showView(view: View) {
        view.clearAnimation()
        view.visibility = View.VISIBLE
    }

    /** The "best value" badges. */
    fun highlightView(view: View) = showView(view)
}

/*
 * A mutable holder: callers assign root and the two views after inflation. One shared instance
 * lives in the companion, and it is null until something sets it.
 */
package app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** Views of layout template_content that TemplateContentFragment uses. */
class TemplateContentBinding {
    var root: View? = null
    var recyclerView: RecyclerView? = null
    var refreshLayout: SwipeRefreshLayout? = null

    companion object {
        @JvmStatic
        var instance: TemplateContentBinding? = null
    }
}

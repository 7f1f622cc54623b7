/*
 * Attached to the gallery's list, it reads the fragment's binding on each scroll state change, so
 * binding must be set for as long as the listener stays attached, or the !! throws.
 */
package app.photos

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HideTipScrollListener(val fragment: GalleryFragment2): RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Every scroll state change, including returning to idle, hides tipLayout; nothing here
        // shows it.
        if (fragment.binding!!.tipLayout.visibility == View.VISIBLE) {
            fragment.binding!!.tipLayout.visibility = View.GONE
        }
    }
}

package app.photos

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

class FabVisibilityListener(val fragment2: GalleryFragment2): RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Every scroll state change, including returning to idle, hides tipLayout; nothing here
        // shows it.
        if ((fragment2.binding!!.tipLayout as FrameLayout).visibility == View.VISIBLE) {
            (fragment2.binding!!.tipLayout as FrameLayout).visibility = View.GONE
        }
    }
}

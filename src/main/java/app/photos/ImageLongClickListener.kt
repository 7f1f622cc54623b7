package app.photos

import android.view.View
import android.widget.AdapterView

class ImageLongClickListener(
    private val fragment: GalleryFragment2
) :
    AdapterView.OnItemLongClickListener {
    override fun onItemLongClick(
        adapterView: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ): Boolean {
        if (fragment.binding!!.tipLayout.visibility == View.VISIBLE) {
            fragment.binding!!.tipLayout.visibility = View.GONE
        }
        // A long press toggles the item whether or not a selection is active.
        fragment.toggleSelection(position)
        // Returning true marks the long press handled, so the release is not also taken as a tap.
        return true
    }
}

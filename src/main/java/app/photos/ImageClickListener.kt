package app.photos

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import com.dorveto.Activity.ImageActivity

/**
 * A tap hides tipLayout, then either toggles the item while a selection exists or opens it in
 * ImageActivity.
 */
class ImageClickListener(
    private val fragment: GalleryFragment2
) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(
        adapterView: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        if (fragment.binding!!.tipLayout.visibility == View.VISIBLE) {
            fragment.binding!!.tipLayout.visibility = View.GONE
        }
        // While a selection is active a tap toggles the item instead of opening it
        if (fragment.adapter!!.getSelectedItems().size > 0) {
            fragment.toggleSelection(position)
        } else {
            // Only the index is passed, not the file.
            fragment.startActivity(
                Intent(
                    fragment.activity,
                    ImageActivity::class.java
                ).putExtra("index", position)
            )
        }
    }
}

package app.adapters2

import android.view.View

class ItemClickListener(private val adapter: FileGridAdapter, private val position: Int) :
    View.OnClickListener {
    /**
     * position is fixed when bound. Menu taps are forwarded with a null AdapterView.
     */
    override fun onClick(v: View) {
        adapter.clickListener!!.onItemClick(null, v, position, adapter.getItemId(position))
    }
}

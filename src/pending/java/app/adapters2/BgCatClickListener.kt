package app.adapters2

import android.view.View

class BgCatClickListener(private val adapter: BgCatAdapter, private val position: Int) :
    View.OnClickListener {
    /**
     * Both callbacks fire for every position, but position 0 never moves the selection.
     */
    override fun onClick(view: View?) {
        adapter.bgCatList[position].subCatId
        adapter.clickListener.onSubCategorySelected(adapter.bgCatList[position].subCatName)
        adapter.clickListener.onCategorySelected(adapter.bgCatList[position])
        if (position != 0) {
            for (i in adapter.bgCatList.indices) {
                adapter.bgCatList[i].bgNameSelected = false
            }
            adapter.bgCatList[position].bgNameSelected = true
            // Only one item stays flagged selected after a tap, and the whole list is redrawn.
            adapter.notifyDataSetChanged()
        }
    }
}

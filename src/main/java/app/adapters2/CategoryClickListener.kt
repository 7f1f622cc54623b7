/*
 * Reports the clicked category to the adapter's listener, which must be non-null, then marks only
 * that position as selected and redraws the whole list.
 */
package app.adapters2

import android.view.View

class CategoryClickListener(
    val adapter: BgCategoryAdapter,
    val position: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.listener!!.onItemSelected(adapter.bgCatList[position])

        for (pos in adapter.bgCatList.indices) {
            adapter.bgCatList[pos].bgNameSelected = false
        }
        adapter.bgCatList[position].bgNameSelected = true
        adapter.notifyDataSetChanged()
    }
}

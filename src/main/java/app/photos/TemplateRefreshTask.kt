/*
 * Mode 0 refreshes the whole adapter, and any other mode scrolls the recycler view to position 0;
 * both do nothing when the adapter is null.
 */
package app.photos

import com.dorveto.fragments.TemplateContentFragment

class TemplateRefreshTask(val fragment: TemplateContentFragment,val mode:Int):Runnable{
    override fun run() {
        when (mode) {
            0 -> {
                    if (fragment.adapter!= null) fragment.adapter!!.notifyDataSetChanged()
            }
            else -> {
                if (fragment.adapter != null && fragment.getRecyclerView() != null) fragment.getRecyclerView()!!.scrollToPosition(0)
            }

        }

    }
}

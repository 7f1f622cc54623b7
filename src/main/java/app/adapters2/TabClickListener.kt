/*
 * Scrolls the owner's ViewPager2 to the clicked tab with animation, then marks only that tab
 * selected in the adapter's items and redraws every row; clickListener.owner.binding must be
 * non-null here.
 */
package app.adapters2

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.binding.TemplateTabsBinding
import app.photos.OwnerRef
import com.dorveto.Model.tabModel
import com.dorveto.Utils.Constants
import java.util.ArrayList

class TabClickListener(
    val adapter: TabAdapter,
    val position: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val clickListener: OwnerRef = adapter.clickListener
        val items: ArrayList<tabModel> = adapter.items
        val binding: TemplateTabsBinding = clickListener.owner.binding!!
        val viewPager2: ViewPager2 = binding.viewPager
        viewPager2.setCurrentItem(position, true)


        for (pos in items.indices) {
            items[pos].isSelected = false
        }
        items[position].isSelected = true
        adapter.notifyDataSetChanged()
    }
}

/*
 * Renders a RecyclerView of tab labels from items, styling the tab whose isSelected flag is set.
 * Positions 0 and 1 show fixed string resources and later positions show the tab name with
 * underscores as spaces. items, context and clickListener are lateinit and must be assigned before
 * the list is measured or bound. Each row's click goes to a TabClickListener, which reads
 * clickListener and items back from this adapter.
 */
package app.adapters2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.photos.OwnerRef
import app.ui.TabItemBinding
import app.views.ChildViews
import com.dorveto.Application.MyApplication
import com.dorveto.Model.tabModel
import com.dorveto.R
import java.util.ArrayList

class TabAdapter : RecyclerView.Adapter<TabAdapter.TabViewHolder?>() {
    lateinit var items: ArrayList<tabModel>
    lateinit var context: Context
    lateinit var clickListener: OwnerRef



    override fun onCreateViewHolder(parent: ViewGroup, i: Int): TabViewHolder {
        // Inflates the row and requires its label child, throwing with the resource name if it is
        // absent.
        val view: View = LayoutInflater.from(parent.context).inflate(2131558682, parent, false)
        val label = ChildViews.findChildView(2131363070, view) as TextView?
        if (label == null) {
            val resourceName: String = view.resources.getResourceName(2131363070)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        val binding: TabItemBinding = TabItemBinding(view as ConstraintLayout, label)
        return TabViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TabViewHolder, i: Int) {

        val binding: TabItemBinding = holder.binding
        // -1 is RecyclerView.NO_POSITION; such a row is left unbound.
        if (i != -1) {
            when (i) {
                // The first two labels come from string resources through the application context,
                // yet items still needs entries there for the isSelected check below.
                0 -> {
                    (binding.label as TextView).text =
                        MyApplication.instance.context!!.getString(R.string.favorite_)
                }

                1 -> {
                    (binding.label as TextView).text =
                        MyApplication.instance.context!!.getString(R.string.recently_used)
                }

                else -> {
                    // For example "new_year" is shown as "new year".
                    val catName: String = items[i].tabName.replace("_", " ")
                    (binding.label as TextView).text = catName
                }
            }


            // Both branches set background and text color, since a reused view may carry the other
            // style.
            if (items[i].isSelected) {
                (binding.label as TextView).setBackground(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.bg_btn_blue_top_round,
                    ),
                )
                (binding.label as TextView).setTextColor(ContextCompat.getColor(context, R.color.white))
            } else {
                (binding.label as TextView).setBackground(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.bg_white_round,
                    ),
                )
                (binding.label as TextView).setTextColor(ContextCompat.getColor(context, R.color.black))
            }
            (binding.root as ConstraintLayout).setOnClickListener(
                TabClickListener(this, i)
            )
        }
    }

    override fun getItemId(position: Int): Long {
        return items[position].hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Every position is its own view type, so a holder is only reused for the same position.
        return position
    }


    override fun getItemCount(): Int {
        return items.size
    }

    fun selectTab(position: Int) {
        // Positions at or beyond items.size are ignored; otherwise every flag is cleared before
        // one is set, so exactly one tab is selected afterwards.
        if (position < items.size) {
            for (pos in items.indices) {
                items[pos].isSelected = false
            }
            items[position].isSelected = true
            notifyDataSetChanged()
        }
    }

    inner class TabViewHolder(val binding: TabItemBinding) :
        RecyclerView.ViewHolder(binding.root as ConstraintLayout)
}

package app.adapters2

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * click handler to handle item selection in ColorAdapter and FrameAdapter
 */
class SelectionClickHandler(private val adapter:RecyclerView.Adapter<*>,private val holder:RecyclerView.ViewHolder, private val type:Int) : View.OnClickListener {

    /**
     * Type 0 expects ColorAdapter with ColorViewHolder. Any other type expects FrameAdapter with
     * FrameViewHolder.
     */
    override fun onClick(view: View?) {
        when(type){
            0->{
                val adapter = adapter as ColorAdapter
                val holder = holder as ColorAdapter.ColorViewHolder
                val clickListener1 = adapter.clickListener
                // The listener must be set, or !! throws. It runs before the flags change, so it
                // still sees the old selection.
                clickListener1!!.onColorSelected(holder.getPosition())
                val list = adapter.colors
                for (item in list) {
                    item.isSelected = false
                }
                list[holder.getPosition()].isSelected = true
                adapter.notifyDataSetChanged()
            }
            else->{
                val adapter = adapter as FrameAdapter
                val holder = holder as FrameAdapter.FrameViewHolder
                val clickListener = adapter.itemClickListener
                // The frame branch only reports the position and changes no selection state.
                clickListener!!.onItemClick(holder.getPosition())
            }
        }
    }
}

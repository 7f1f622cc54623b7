/*
 * Shows color swatches from colors, each drawn as an oval filled with the item's colorName, with a
 * border on the selected one. Header rows are also shown, and their clicks only report their
 * position. Each item's viewType picks the row kind: 0 inflates the header layout, anything else
 * the swatch layout. Both inflations check their required child views by resource ID and throw
 * NullPointerException naming the first one missing. Swatch clicks go through
 * SelectionClickHandler, which reports the position, moves isSelected to that item and refreshes.
 */
package app.adapters2

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.ui.ColorItemBinding

import com.dorveto.Model.ColorNameItem

class ColorAdapter(
    activity: AppCompatActivity,
    val colors: ArrayList<ColorNameItem>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Nullable: header clicks skip the callback when it is unset, but SelectionClickHandler
     * dereferences it with !!, so swatch clicks need it set.
     */
    var clickListener: OnColorSelectedListener? = null
    private var itemList: ArrayList<Any?> = ArrayList<Any?>()

    fun setOnColorSelectedListener(listener: OnColorSelectedListener) {
        clickListener = listener
    }

    /**
     * Resets every swatch's isSelected and redraws; an empty list skips the refresh.
     */
    fun clearSelection() {
        if (colors != null && colors.size > 0) {
            for (item in colors) {
                item.isSelected = false
            }
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            // Inflate the header layout and check its required child view
            val view = LayoutInflater.from(parent.context).inflate(2131558452, parent, false)
            // The header's child is only checked for presence; the holder keeps the root
            // ConstraintLayout as its binding.
            if (view.findViewById<ConstraintLayout>(2131362482) == null) {
                val resourceName = view.resources.getResourceName(2131362482)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            val binding = view as ConstraintLayout
            return ColorHeaderViewHolder(binding)
        }
        // Inflate the color item layout; missingId tracks the child view being looked up
        val view = LayoutInflater.from(parent.context).inflate(2131558451, parent, false)
        // missingId is advanced before each lookup, so when a lookup fails it holds the ID that
        // was not found. For example, if the layout is found but the icon lookup returns null, the
        // exception names the icon's resource.
        var missingId = 2131362420
        val layout = view.findViewById<ConstraintLayout>(2131362420)
        if (layout != null) {
            missingId = 2131362423
            val icon = view.findViewById<ImageView>(2131362423)
            if (icon != null) {
                missingId = 2131362574
                if (view.findViewById<ConstraintLayout>(2131362574) != null) {
                    // Built only when all three children exist; the third child is checked for
                    // presence but not stored.
                    val binding = ColorItemBinding(view as ConstraintLayout, layout, icon)
                    return ColorViewHolder(binding)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any exception while binding is printed and not rethrown.
        try {
            if (holder is ColorViewHolder) {
                holder.bind()
            } else if (holder is ColorHeaderViewHolder) {
                // The header click reports the holder's position at click time.
                holder.binding.setOnClickListener { clickListener?.onColorSelected(holder.getPosition()) }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    override fun getItemId(position: Int): Long {
        return colors[position].hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return colors[position].viewType
    }

    interface OnColorSelectedListener {
        fun onColorSelected(position: Int)
    }

    // ItemViewHolder using ViewBinding
    inner class ColorViewHolder(val binding: ColorItemBinding) : RecyclerView.ViewHolder(binding.root) {

        // Bind data to views
        fun bind() {
            val colorIV = binding.icon
            val borderView = binding.layout
            // colorName is passed to setColor as the oval's fill color value.
            val colorName = colors[position].colorName
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setShape(GradientDrawable.OVAL)
            gradientDrawable.setColor(colorName)
            colorIV.setImageDrawable(gradientDrawable)
            if (colors[position].isSelected) {
                borderView.visibility = View.VISIBLE
            } else {
                borderView.visibility = View.GONE
            }

            // Set the click listener for the root view
            binding.root.setOnClickListener(SelectionClickHandler(this@ColorAdapter,this,0))
        }
    }

    // ColorHeaderViewHolder class using ViewBinding
    inner class ColorHeaderViewHolder(val binding: ConstraintLayout) :
        RecyclerView.ViewHolder(binding) {

    }



}

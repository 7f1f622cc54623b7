/*
 * Lists font names with single selection. selectedPosition tracks the chosen index, mirrored in
 * each item's isSelected flag, and binding shows the selected overlay for flagged items. A row tap
 * reports the font name to listener and then calls setSelectedPosition. That call unflags and
 * rebinds the old row, then flags and rebinds the new one. findPosition maps a name back to an
 * index.
 */
package app.adapters2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.FontItemBinding
import com.dorveto.Activity.WorkSpaceActivity.FontSelectListener
import com.dorveto.Model.FontNameItem
import com.dorveto.R

class FontNameAdapter(val fontNames: ArrayList<FontNameItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: FontSelectListener? = null
    /**
     * -1 means no font is selected.
     */
    private var selectedPosition = -1

    inner class FontViewHolder internal constructor(val binding: FontItemBinding) :
        RecyclerView.ViewHolder(binding.root as ConstraintLayout) {
        init {
            (binding.root as ConstraintLayout).setOnClickListener {
                // listener must be set before the first tap. position is read at tap time, so it
                // is the holder's current position.
                listener!!.selectFont(fontNames[position].fontName)
                setSelectedPosition(position)
            }
        }
    }

    /**
     * Returns the first index whose name matches exactly, or 0 when none does, so an unknown name
     * falls back to the first entry.
     */
    fun findPosition(fontName: String): Int {
        for (i in fontNames.indices) {
            if (fontNames[i].fontName == fontName) {
                return i
            }
        }
        return 0
    }

    fun setSelectedPosition(k: Int)
     {
        try {
            // There are three cases. A new valid k moves the flag: with 2 selected, k 5 clears 2,
            // sets 5 and rebinds both. A k of -1 clears any selection, and a k equal to the
            // current one does nothing. An out-of-range k throws inside the try and is only
            // printed.
            if (selectedPosition != k && k != -1) {
                if (selectedPosition != -1) {
                    fontNames[selectedPosition].isSelected = false
                    notifyItemChanged(selectedPosition)
                }
                fontNames[k].isSelected = true
                notifyItemChanged(k)
                selectedPosition = k
            } else if (k == -1) {
                if (selectedPosition != -1) {
                    fontNames[selectedPosition].isSelected = false
                    notifyItemChanged(selectedPosition)
                }
                selectedPosition = k
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Binds one row: overlay visibility follows isSelected, so recycled rows that are no longer
     * flagged hide it again. The name is set in a runnable posted to the root view, so it is
     * applied after this call returns.
     */
    private fun animate(holder: RecyclerView.ViewHolder?, position: Int) {
        val font = fontNames[position]
        val manager = (holder as FontViewHolder).binding
        val selectionOverlayAnimation = font.isSelected
        if (selectionOverlayAnimation) {
            (manager.selectedLayout as ConstraintLayout).visibility = View.VISIBLE
        } else {
            (manager.selectedLayout as ConstraintLayout).visibility = View.GONE
        }

        (holder.binding.root as ConstraintLayout).post {
            (holder.binding.fontText as AppCompatTextView).text = font.fontName
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val listItem: View =
            LayoutInflater.from(parent.context).inflate(R.layout.font_item, parent, false)
        // Required views are checked in the order selected_layout, font_layout, font_text, and
        // missingId names the first absent one for the exception.
        var missingId = R.id.selected_layout
        val selectedLayout = listItem.findViewById<ConstraintLayout>(R.id.selected_layout)
        if (selectedLayout != null) {
            missingId = R.id.font_layout
            if (listItem.findViewById<ConstraintLayout>(R.id.font_layout) != null) {
                missingId = R.id.font_text
                val fontText = listItem.findViewById<AppCompatTextView>(R.id.font_text)
                if (fontText != null) {
                    return FontViewHolder(FontItemBinding(listItem as ConstraintLayout, selectedLayout, fontText))
                }
            }
        }
        val resourceName = listItem.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        animate(holder, position)
    }


    override fun getItemCount(): Int {
        return fontNames.size
    }

}

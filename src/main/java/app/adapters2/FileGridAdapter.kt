/*
 * Shows files as 280 by 280 center-cropped Glide thumbnails, with a multi-select state kept in a
 * SparseBooleanArray keyed by adapter position. bindItem shows the overlay and activates the row
 * for selected positions. It also wires row click, long-press and menu handlers that receive this
 * adapter and the position. toggleSelection and clearSelections change the selection and request
 * redraws, and getSelectedItems reports it.
 */
package app.adapters2

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.photos.ImageClickListener
import app.photos.ImageLongClickListener
import app.photos.ItemActionListener
import app.photos.ItemMenuClickListener
import app.ui.FileItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorveto.R
import java.io.File

class FileGridAdapter(
    private val context: Context,
    private val files: ArrayList<File>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    var selectListener: ImageClickListener? = null
    var clickListener: ItemMenuClickListener? = null
    var longClickListener: ImageLongClickListener? = null
    /**
     * Holds only selected positions, because deselecting deletes the key. Keys are positions
     * rather than files, so selections stay on the same indices if files changes.
     */
    private val selectedItems: SparseBooleanArray = SparseBooleanArray()

    inner class FileViewHolder internal constructor(val binding: FileItemBinding) :
        RecyclerView.ViewHolder(binding.root as ConstraintLayout) {
        fun bindItem(i: Int) {
            val mGlide = Glide.with(context)
            mGlide.`as`(Drawable::class.java).load(files[i])
                .apply(RequestOptions().centerCrop()).dontAnimate()
                .override(280, 280)
                .into(binding.image as AppCompatImageView)

            val ivSelect = binding.overlay as LinearLayout

            itemView.isActivated = selectedItems[i, false]


            if (selectedItems.get(i, false)) {
                ivSelect.visibility = View.VISIBLE
            } else {
                ivSelect.visibility = View.GONE
            }

            // The handlers capture i when bound, so they report the position from the last bind
            // rather than the holder's current one.
            binding.root.setOnClickListener(ItemActionListener(i, this, this@FileGridAdapter, 1))
            binding.root.setOnLongClickListener(ItemLongClickListener(this@FileGridAdapter, i))
            (binding.menu as LinearLayout).setOnClickListener(ItemClickListener(this@FileGridAdapter, i))
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        i: Int
    ): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(
            parent.context
        ).inflate(R.layout.file_item, parent, false)
        // Required views are checked in the order file_background, file_shadow, file_image,
        // overlay, menu. missingId always names the first one not found, and that name goes into
        // the exception below.
        var missingId = R.id.file_background
        if (view.findViewById<AppCompatImageView>(R.id.file_background) != null) {
            missingId = R.id.file_shadow
            if (view.findViewById<AppCompatImageView>(R.id.file_shadow) != null) {
                missingId = R.id.file_image
                val image = view.findViewById<AppCompatImageView>(R.id.file_image)
                if (image != null) {
                    val root = view as ConstraintLayout
                    missingId = R.id.overlay
                    val overlay = view.findViewById<LinearLayout>(R.id.overlay)
                    if (overlay != null) {
                        missingId = R.id.menu
                        val menu = view.findViewById<LinearLayout>(R.id.menu)
                        if (menu != null) {
                            return FileViewHolder(FileItemBinding(root, image, overlay, menu))
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }


    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        // Bind errors are printed rather than thrown, so one bad file does not crash the list.
        try {
            (viewHolder as FileViewHolder).bindItem(i)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every stored key is a selected position, and SparseBooleanArray keeps keys sorted. The
     * result is therefore ascending: toggling 5 and then 2 returns [2, 5].
     */
    fun getSelectedItems(): ArrayList<Int> {
        val items = ArrayList<Int>(selectedItems.size())
        for (i in 0 until selectedItems.size()) {
            items.add(selectedItems.keyAt(i))
        }
        return items
    }

    // The selection toggles and clears used by GalleryFragment2
    fun toggleSelection(pos: Int) {
        // For pos 3 unselected, this stores true; a second call deletes the key. Only that one
        // item is rebound.
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos)
        } else {
            selectedItems.put(pos, true)
        }
        notifyItemChanged(pos)
    }

    fun clearSelections() {
        // Rebinds everything, since any number of positions may have been selected.
        selectedItems.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return files.size
    }

    /**
     * The id is the File hash, which follows its path, so two entries with the same path share an
     * id. The click listeners pass this id on.
     */
    override fun getItemId(i: Int): Long {
        return files[i].hashCode().toLong()
    }

}

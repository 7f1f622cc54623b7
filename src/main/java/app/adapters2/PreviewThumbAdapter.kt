/*
 * Shows files as circular, center-cropped thumbnails that Glide loads from each file's absolute
 * path, with stable ids taken from the files. Binding only loads the image; there is no selection
 * or click handling here.
 */
package app.adapters2

import android.content.Context
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.background.ThumbItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorveto.Activity.PreviewActivity
import com.dorveto.R
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File

class PreviewThumbAdapter(val activity: PreviewActivity, val files: ArrayList<File>) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    private val viewBinderHelper = SparseBooleanArray()

    init {
        // Stable ids come from getItemId, which hashes each File by its path. Each path should
        // therefore appear only once, or rows will share an id.
        setHasStableIds(true)
    }

    inner class PreviewThumbViewHolder internal constructor(val binding: ThumbItemBinding) :
        RecyclerView.ViewHolder(binding.root as ConstraintLayout) {
        fun bindImage(i: Int) {
            Glide.with(activity as Context).load(files[i].absolutePath)
                .apply(RequestOptions().centerCrop()).into(
                binding.thumbImage as CircleImageView
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.thumb_item, parent, false)
        // thumb_image is the only required view; without it, creation fails with the resource name
        // in the message.
        val thumbImage = view.findViewById<CircleImageView>(R.id.thumb_image)
        if (thumbImage == null) {
            val resourceName = view.resources.getResourceName(R.id.thumb_image)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        return PreviewThumbViewHolder(ThumbItemBinding(2, view as ConstraintLayout, thumbImage))
    }

    override fun getItemCount(): Int {
        return files.size
    }

    override fun getItemId(i: Int): Long {
       return files[i].hashCode().toLong()
    }


    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        // Bind errors are printed rather than thrown, so a bad entry leaves its cell as it was.
        try {
            (viewHolder as PreviewThumbViewHolder).bindImage(i)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

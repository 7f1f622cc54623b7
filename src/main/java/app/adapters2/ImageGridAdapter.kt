/*
 * Shows each file as a fit-centered image loaded by Glide, one cell per file. The adapter only
 * inflates and binds cells and has no click handling or selection.
 */
package app.adapters2

import android.annotation.TargetApi
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.ImageItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorveto.R
import java.io.File

class ImageGridAdapter(private val activity: AppCompatActivity, private val files: ArrayList<File>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

    inner class ImageViewHolder internal constructor(val binding: ImageItemBinding) :
        RecyclerView.ViewHolder(binding.root as ConstraintLayout) {
        /**
         * Reads the holder's own position, which RecyclerView sets before calling
         * onBindViewHolder, so it matches the bound index.
         */
        fun bindThumb() {
            Glide.with(activity).`as`(Drawable::class.java).load(files[position])
                .apply(RequestOptions().fitCenter()).into(binding.image)

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view: View = LayoutInflater.from(
            parent.context
        ).inflate(R.layout.image_item, parent, false)
        // Checks image, then image_container, and missingId names the first absent view for the
        // exception below.
        var missingId = R.id.image
        val image = view.findViewById<AppCompatImageView>(R.id.image)
        if (image != null) {
            missingId = R.id.image_container
            if (view.findViewById<ConstraintLayout>(R.id.image_container) != null) {
                // The root view is cast to ConstraintLayout, so the layout's root must be one.
                return ImageViewHolder(ImageItemBinding(view as ConstraintLayout, image))
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")

    }

    override fun getItemCount(): Int {
        return files.size
    }

    @TargetApi(Build.VERSION_CODES.O)
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        // Failures such as an out-of-range position are printed rather than thrown, and the cell
        // gets no new image.
        try {
            (viewHolder as ImageViewHolder).bindThumb()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

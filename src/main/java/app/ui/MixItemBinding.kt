/*
 * Looks up a tile's views once, at construction, from the view that inflate creates, and keeps
 * them as read-only properties. A missing id throws while the binding is built, because the
 * property types are non-null.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorveto.R
import com.dorveto.View.CircleProgressbar

/**
 * The views of a background/frame tile (layout mix_item): preview, selection border, and the
 * download progress layer (progress ring, download icon, percent label, container).
 */
class MixItemBinding(val root: View) {
    val previewImage: ImageView = root.findViewById(R.id.previewImage)
    val borderView: View = root.findViewById(R.id.borderView)
    val progress: CircleProgressbar = root.findViewById(R.id.progress)
    val icon: ImageView = root.findViewById(R.id.icon)
    val label: TextView = root.findViewById(R.id.label)
    val container: ConstraintLayout = root.findViewById(R.id.container)

    companion object {
        // The parent lets the inflater build the tile's layout params from its layout_*
        // attributes. false leaves adding the view to the caller, as a RecyclerView adapter needs.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): MixItemBinding =
            MixItemBinding(inflater.inflate(R.layout.mix_item, parent, false))
    }
}

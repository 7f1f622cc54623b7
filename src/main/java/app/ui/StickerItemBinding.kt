/*
 * Looks up a sticker tile's image, background, selection mark and download layer views once, at
 * construction, from the inflated sticker_item view. The non-null property types make a missing id
 * throw while the binding is built, not later.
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
 * The views of a sticker tile (layout sticker_item): image, tinted background, selection mark,
 * and the download progress layer.
 */
class StickerItemBinding(val root: View) {
    val imageView: ImageView = root.findViewById(R.id.imageView)
    val backgroundView: View = root.findViewById(R.id.backgroundView)
    val selectedView: View = root.findViewById(R.id.selectedView)
    val progress: CircleProgressbar = root.findViewById(R.id.progress)
    val icon: ImageView = root.findViewById(R.id.icon)
    val label: TextView = root.findViewById(R.id.label)
    val container: ConstraintLayout = root.findViewById(R.id.container)

    companion object {
        // Inflated against the parent without attaching, so the parent only supplies layout params
        // and the caller adds the view.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): StickerItemBinding =
            StickerItemBinding(inflater.inflate(R.layout.sticker_item, parent, false))
    }
}

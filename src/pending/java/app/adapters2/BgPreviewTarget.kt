package app.adapters2

import android.graphics.Bitmap
import android.widget.ImageView

class BgPreviewTarget(private val holder: BgCategoryAdapter.BgCategoryViewHolder, view: ImageView?) :
    n3.b_2(view) {
    /**
     * The bitmap is set on the holder's previewImage, the same view that was passed to the base
     * target.
     */
    override fun i(bitmap: Bitmap) {
        holder.previewImage.setImageBitmap(bitmap)
    }
}

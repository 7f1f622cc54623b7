/*
 * Glide bitmap target that writes the loaded bitmap into the holder's previewImage, the same view
 * the adapter passes as the target.
 */
package app.adapters2

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.BitmapImageViewTarget

class BgPreviewTarget(private val holder: BgCategoryAdapter.BgCategoryViewHolder, view: ImageView?) :
    BitmapImageViewTarget(view) {
    override fun setResource(bitmap: Bitmap?) {
        holder.previewImage.setImageBitmap(bitmap)
    }
}

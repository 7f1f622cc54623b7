/*
 * A Glide bitmap target that writes each loaded bitmap straight into the holder's previewImage.
 */
package app.adapters2

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.BitmapImageViewTarget

class BgCatImageTarget(holder: BgCatAdapter.BgCatViewHolder, view: ImageView?) :
    BitmapImageViewTarget(view) {
    private val holder: BgCatAdapter.BgCatViewHolder = holder
    override fun setResource(resource: Bitmap?) {
        holder.previewImage.setImageBitmap(resource)
    }
}

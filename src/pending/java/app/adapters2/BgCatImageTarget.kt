package app.adapters2

import android.graphics.Bitmap
import android.widget.ImageView

class BgCatImageTarget(holder: BgCatAdapter.BgCatViewHolder, view: ImageView?) :
    n3.b_2(view) {
    private val holder: BgCatAdapter.BgCatViewHolder = holder
    /**
     * The bitmap goes to the holder's preview image, which is the same ImageView given from
     * onBindViewHolder.
     */
    override fun i(resource: Bitmap) {
        holder.previewImage.setImageBitmap(resource)
    }
}

package app.adapters2

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.request.target.BitmapImageViewTarget

/**
 * image target that sets the loaded bitmap on the preview image as a circular drawable
 */
class CircleImageTarget(adapter: BgCatMixAdapter,holder: BgCatMixAdapter.MixItemViewHolder, view: ImageView?) :
    BitmapImageViewTarget(view) {
    private val holder: BgCatMixAdapter.MixItemViewHolder = holder
    private val adapter: BgCatMixAdapter = adapter
    /**
     * The holder's preview image, the view passed in, is given a rounded drawable wrapping the
     * bitmap.
     */
    public override fun setResource(resource: Bitmap?) {
        val circularBitmapDrawable =
            RoundedBitmapDrawableFactory.create(adapter.activity.getResources(), resource)
        // make the drawable circular: radius is half of the smaller bitmap side
        circularBitmapDrawable.isCircular = true

        // Set the drawable as the image resource
        holder.binding.previewImage.setImageDrawable(circularBitmapDrawable)
    }
}

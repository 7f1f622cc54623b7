package app.adapters2

import android.graphics.Bitmap
import android.widget.ImageView

/**
 * image target that sets the loaded bitmap on the preview image as a circular drawable
 */
class CircleImageTarget(adapter: BgCatMixAdapter,holder: BgCatMixAdapter.MixItemViewHolder, view: ImageView?) :
    n3.b_2(view) {
    private val holder: BgCatMixAdapter.MixItemViewHolder = holder
    private val adapter: BgCatMixAdapter = adapter
    /**
     * The holder's preview image, the view passed in, is given a rounded drawable wrapping the
     * bitmap.
     */
    public override fun i(resource: Bitmap) {
        val circularBitmapDrawable =
            j0.c_2(adapter.activity.getResources(), resource)
        // make the drawable circular: radius is half of the smaller bitmap side
        circularBitmapDrawable.k = true
        circularBitmapDrawable.j = true
        // The division is done on integers before toFloat, so an odd side loses the half. For
        // example, 101 px gives a radius of 50f, not 50.5f.
        circularBitmapDrawable.g = (Math.min(
            circularBitmapDrawable.m,
            circularBitmapDrawable.l
        ) / 2).toFloat()
        circularBitmapDrawable.d.setShader(circularBitmapDrawable.e)
        circularBitmapDrawable.invalidateSelf()

        // Set the drawable as the image resource
        holder.binding.previewImage.setImageDrawable(circularBitmapDrawable)
    }
}

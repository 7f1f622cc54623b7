package stickers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * A sticker drawn from a drawable (frames, stickers and shapes), with the template data it came
 * from.
 */
class DrawableSticker(
    val context: Context?,
    override var drawable: Drawable,
    var isSticker: Boolean,
    var isShape: Boolean
) : Sticker() {
    /** Matches the FRMItem/ShpItem index of this sticker's entry in the current frame. */
    var entryIndex: Long? = null
    var isStickerType = false
    var stickerName = ""
    var resName = ""
    var catId = 0
    var catName = ""
    var subCatId = 0
    var subCatName = ""
    var maskName = ""
    var maskId = ""
    var id = ""
    var colorStringName = ""
    var opacity = 255
    var borderEnabled = false
    /** The mask and colour the sticker was loaded with, restored by the reset tool. */
    var hasMask = false
    var originalMask = ""
    var originalColor = ""
    private val sourceBitmap: Bitmap? = (drawable as? BitmapDrawable)?.bitmap
    private val realBounds = Rect(0, 0, getWidth(), getHeight())

    override fun getWidth() = drawable.intrinsicWidth

    override fun getHeight() = drawable.intrinsicHeight

    /** The bitmap the sticker was created with. */
    fun getSourceBitmap(): Bitmap = sourceBitmap ?: (drawable as BitmapDrawable).bitmap

    fun setColor(color: Int) {
        drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.concat(matrix)
        realBounds.set(0, 0, getWidth(), getHeight())
        drawable.bounds = realBounds
        drawable.alpha = opacity
        drawable.draw(canvas)
        canvas.restore()
    }
}

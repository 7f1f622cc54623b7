/*
 * Handles gestures on the shape sticker layer of the workspace screen and keeps the current
 * frame's shp list in step with what is drawn. A duplicate becomes a DrawableSticker with its own
 * bitmap copy and the source's properties. It is put on the shape view, placed from the original's
 * geometry, and then recorded as a ShpItem parsed from the activity's shape JSON. Record and
 * on-screen copy are linked only by a timestamp: the copy's entryIndex becomes the item's index,
 * and onStickerDeleted looks that value up. Selection clears the flag on the stickers of four
 * views, so only the chosen one stays marked.
 */
package app.listeners

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Model.FrameItem
import com.dorveto.Utils.Constants
import com.dorveto.stickertext.TextStickerView
import stickers.DrawableSticker
import stickers.Sticker

class ShapeStickerListener : TextStickerView.StickerActionListener {
    val activity: WorkSpaceActivity

    constructor(activity: WorkSpaceActivity) {
        this.activity = activity
    }

    override fun onStickerAdded(sticker: Sticker) {}

    /**
     * Only DrawableSticker copies are handled. An exception in the try takes the copy off the
     * view again.
     */
    override fun onStickerDuplicated(sticker: Sticker) {
        if (sticker is DrawableSticker) {
            var added: DrawableSticker? = null
            try {
                // copy() gives the duplicate its own mutable ARGB_8888 pixels instead of sharing
                // the original's. If the drawable is not a BitmapDrawable, the cast throws before
                // anything is added, so the catch has nothing to remove.
                val copy: DrawableSticker = DrawableSticker(
                    activity.activity,
                    BitmapDrawable(
                        activity.resources,
                        (sticker.drawable as BitmapDrawable).getBitmap()
                            .copy(Bitmap.Config.ARGB_8888, true)
                    ),
                    sticker.isSticker,
                    sticker.isShape
                )
                copy.setLocked(false)
                copy.viewType = 0
                // This millisecond value is the key that ties the copy to its ShpItem through the
                // index step below and onStickerDeleted.
                copy.entryIndex = System.currentTimeMillis()
                copy.stickerName = sticker.stickerName
                copy.resName = sticker.resName
                copy.isSticker = sticker.isSticker
                copy.isStickerType = sticker.isSticker
                copy.isShape = sticker.isShape
                copy.catId = sticker.catId
                copy.catName = sticker.catName
                copy.subCatId = sticker.subCatId
                copy.subCatName = sticker.subCatName
                copy.maskName = sticker.maskName
                copy.maskId = sticker.maskId
                copy.flippedHorizontally = sticker.flippedHorizontally
                copy.flippedVertically = sticker.flippedVertically
                copy.opacity = sticker.opacity
                copy.borderEnabled = sticker.borderEnabled
                copy.id = sticker.id
                // From here the copy is on screen. If a later step fails, the catch takes it off
                // again, so no copy is left without a ShpItem.
                activity.binding.shapeStickerView.addSticker(copy.also { added = it })
                // Colour carries over only for sticker-type items that have a stored colour
                // string, and with a mask set the string is kept but not applied. A string that
                // Color.parseColor cannot read throws, and the catch removes the copy.
                if (sticker.colorStringName.isNotEmpty() && sticker.isSticker) {
                    copy.colorStringName = sticker.colorStringName
                    if (sticker.maskName.isEmpty()) {
                        copy.setColor(Color.parseColor(sticker.colorStringName))
                    }
                }
                // The copy is placed slightly below and to the right of the original
                val offset: Float = 30.0f
                activity.binding.shapeStickerView.invalidate()
                // Example: an original centred at (200, 150) passes (230, 180) for the copy, with
                // the original's width, height and angle.
                WorkSpaceActivity.updateStickerView(
                    sticker.getCenterPoint().x + offset,
                    sticker.getCenterPoint().y + offset,
                    sticker.getCurrentWidth(),
                    sticker.getCurrentHeight(),
                    sticker.getCurrentAngle(),
                    activity.binding.shapeStickerView, copy
                )
                // Each duplicate gets a fresh ShpItem parsed from the template string, so the
                // changes below leave the template untouched.
                val obj: FrameItem.ShpItem = Constants.AppUtils.createGson().fromJson(activity.shapeJson.toString(), FrameItem.ShpItem::class.java)!!
                obj.img = sticker.resName
                val i: Int = if (sticker.isSticker) 1 else 0
                obj.stk = i
                obj.isShape = if (sticker.isShape) 1 else 0
                obj.shpName = sticker.stickerName
                val id: String = sticker.id
                val id2: String = sticker.id
                // Both branches yield the sticker's id.
                obj.id = if (id.length == 0) "" else id2
                obj.catId = sticker.catId
                obj.catName = sticker.catName
                obj.subCatId = sticker.subCatId
                obj.subCatName = sticker.subCatName
                obj.mask = sticker.maskName
                obj.maskId = sticker.maskId
                // A template index of 0 counts as unset, so the entryIndex of the sticker at the
                // shape view's last position is used instead; that is the copy if addSticker
                // appends.
                val index: Long = if (obj.index == 0L) (activity.binding.shapeStickerView.getStickerAt(
                    activity.binding.shapeStickerView.stickerCount - 1
                ) as DrawableSticker).entryIndex!!.toLong() else obj.index
                obj.index = index
                // This runs last, so the record exists only after every earlier step succeeded.
                WorkSpaceActivity.currentFrame!!.shp.add(obj)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                // added is non-null only if the failure came after addSticker; in that case the
                // copy is removed, the original becomes current again, and the view redraws.
                activity.binding.shapeStickerView.apply { added?.let { stickers.remove(it); currentSticker = sticker; invalidate() } }
            }
        }
    }

    /**
     * Removes the first shp record whose index equals the deleted sticker's entryIndex. The menu,
     * selection and guide lines are then reset whether or not a record matched, and a null
     * entryIndex matches nothing.
     */
    override fun onStickerDeleted(sticker: Sticker) {
        val size: Int = WorkSpaceActivity.currentFrame!!.shp.size
        for (j in 0 until size) {
            val index: Long =
                WorkSpaceActivity.currentFrame!!.shp[j]!!.index
            val entryIndex: Long? = (sticker as DrawableSticker).entryIndex
            if (entryIndex != null && index == entryIndex) {
                WorkSpaceActivity.currentFrame!!.shp.removeAt(j)
                // size was read before removeAt, so carrying on would read past the shortened
                // list.
                break
            }
        }
        activity.binding.stickerMenuButton.setSelected(false)
        activity.binding.stickerMenuButton.setVisibility(View.GONE)
        WorkSpaceActivity.selectedSticker = null
        activity.setGuideLinesVisible(false)
    }

    override fun onStickerFlipped(sticker: Sticker) {}

    /**
     * The end of a rotation, drag or zoom hides the guide lines that onStickerSelected shows, then
     * redraws the shape layer.
     */
    override fun onStickerRotated(sticker: Sticker) {
        activity.setGuideLinesVisible(false)
        activity.binding.shapeStickerView.invalidate()
    }

    /**
     * A plain click stores the sticker as the selection but leaves it unmarked, with icons and
     * border hidden.
     */
    override fun onStickerClicked(sticker: DrawableSticker) {
        sticker.selected = false
        WorkSpaceActivity.selectedSticker = sticker
        activity.binding.shapeStickerView.setShowIcons(false)
        activity.binding.shapeStickerView.setShowBorder(false)
        activity.binding.shapeStickerView.invalidate()
    }

    override fun onStickerDragEnded(sticker: Sticker) {
        activity.setGuideLinesVisible(false)
        activity.binding.shapeStickerView.invalidate()
    }

    /**
     * Unmarks every sticker in the shape, photo, frame and text views and skips empty ones, so
     * only this sticker ends up marked. It must be called with a DrawableSticker.
     */
    override fun onStickerSelected(sticker: Sticker) {
        val drawableSticker: DrawableSticker = sticker as DrawableSticker
        WorkSpaceActivity.selectedSticker = drawableSticker
        if (activity.binding.shapeStickerView.stickers != null && activity.binding.shapeStickerView.stickers
                .size > 0
        ) {
            val size: Int = activity.binding.shapeStickerView.stickers.size
            for (i in 0 until size) {
                activity.binding.shapeStickerView.stickers.get(i)!!.selected = false
            }
        }
        if (activity.binding.photoStickerView.stickers != null && activity.binding.photoStickerView.stickers
                .size > 0
        ) {
            val size2: Int = activity.binding.photoStickerView.stickers.size
            for (i2 in 0 until size2) {
                activity.binding.photoStickerView.stickers.get(i2)!!.selected = false
            }
        }
        if (activity.binding.frameStickerView.stickers != null && activity.binding.frameStickerView.stickers
                .size > 0
        ) {
            val size3: Int = activity.binding.frameStickerView.stickers.size
            for (i3 in 0 until size3) {
                activity.binding.frameStickerView.stickers.get(i3)!!.selected = false
            }
        }
        if (activity.binding.textStickerView.stickers != null && activity.binding.textStickerView.stickers
                .size > 0
        ) {
            val size4: Int = activity.binding.textStickerView.stickers.size
            for (i4 in 0 until size4) {
                activity.binding.textStickerView.stickers.get(i4)!!.selected = false
            }
        }
        // This is set only after the loops, which would otherwise unmark this sticker too.
        sticker.selected = true
        WorkSpaceActivity.handleStickerSelection(activity, drawableSticker)
        activity.setGuideLinesVisible(true)
    }

    override fun onStickerZoomEnded(sticker: Sticker) {
        activity.setGuideLinesVisible(false)
        activity.binding.shapeStickerView.invalidate()
    }
}

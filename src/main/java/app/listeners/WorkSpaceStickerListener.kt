/*
 * Handles gestures on the text sticker layer and keeps the current frame's frm list in step with
 * it. A duplicate gets its own bitmap copy and the source's properties, is added to the text view,
 * and is placed from the original's geometry. It is then recorded as an FRMItem parsed from the
 * activity's frame JSON. The copy's entryIndex becomes the record's index, and onStickerDeleted
 * matches on that value. The chosen sticker is held in the activity's overlaySticker, and
 * selecting one unmarks the stickers in all four views.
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

class WorkSpaceStickerListener : TextStickerView.StickerActionListener {
    /**
     * This is the host activity: its binding gives the sticker views and its frame JSON is the
     * template for each FRMItem.
     */
    val activity: WorkSpaceActivity

    constructor(activity: WorkSpaceActivity) {
        this.activity = activity
    }

    override fun onStickerAdded(sticker: Sticker) {}

    /**
     * Only DrawableSticker copies are handled; other sticker types are ignored. An exception in
     * the try takes the copy off the view again.
     */
    override fun onStickerDuplicated(sticker: Sticker) {
        if (sticker is DrawableSticker) {
            var added: DrawableSticker? = null
            try {
                // A mutable ARGB_8888 copy keeps the duplicate's pixels apart from the source's. A
                // drawable that is not a BitmapDrawable fails the cast before anything reaches the
                // view.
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
                copy.viewType = 3
                // The timestamp is the only link to the FRMItem built below, since the copy's id
                // is not set here.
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
                // From here the copy is on screen. If a later step fails, the catch takes it off
                // again, so no copy is left without an FRMItem.
                activity.binding.textStickerView.addSticker(copy.also { added = it })
                // The colour applies only to sticker-type items with a colour string and no mask
                // name. An unreadable string throws in Color.parseColor and rolls the copy back.
                if (sticker.colorStringName.isNotEmpty() && sticker.isSticker) {
                    copy.colorStringName = sticker.colorStringName
                    if (sticker.maskName.isEmpty()) {
                        copy.setColor(Color.parseColor(sticker.colorStringName))
                    }
                }
                // The copy is placed slightly below and to the right of the original
                val offset: Float = 30.0f
                activity.binding.textStickerView.invalidate()
                // An original centred at (100, 400) passes (130, 430) for the copy, keeping width,
                // height and angle.
                WorkSpaceActivity.updateStickerView(
                    sticker.getCenterPoint().x + offset,
                    sticker.getCenterPoint().y + offset,
                    sticker.getCurrentWidth(),
                    sticker.getCurrentHeight(),
                    sticker.getCurrentAngle(),
                    activity.binding.textStickerView, copy
                )
                // Parsing gives a new FRMItem on every duplicate, so the template text itself is
                // never edited.
                val obj: FrameItem.FRMItem = Constants.AppUtils.createGson().fromJson(activity.frameJson.toString(), FrameItem.FRMItem::class.java)!!
                obj.img = sticker.resName
                val i: Int = if (sticker.isSticker) 1 else 0
                obj.stk = i
                obj.isShape = if (sticker.isShape) 1 else 0
                obj.type = 2
                obj.frmName = sticker.stickerName
                // If the current frame already has an id, the record's id stays empty; with an
                // empty frame id it takes subCatName, so subCatName "B" gives id "B".
                val frameId: String =
                    if (WorkSpaceActivity.currentFrame!!.id.isNotEmpty()) "" else sticker.subCatName
                obj.id = frameId
                obj.catId = sticker.catId
                obj.catName = sticker.catName
                obj.subCatId = sticker.subCatId
                obj.subCatName = sticker.subCatName
                obj.mask = sticker.maskName
                obj.maskId = sticker.maskId
                // When the template index is 0, the entryIndex of the text view's last sticker is
                // used, which is the copy if addSticker appends; any other template index is kept.
                val index: Long = if (obj.index == 0L) (activity.binding.textStickerView.getStickerAt(
                    activity.binding.textStickerView.stickerCount - 1
                ) as DrawableSticker).entryIndex!!.toLong() else obj.index
                obj.index = index
                // The record is added only after every step above has succeeded.
                WorkSpaceActivity.currentFrame!!.frm.add(obj)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                // The copy is taken back off only if it was already added, and the original is
                // restored as the current sticker.
                activity.binding.textStickerView.apply { added?.let { stickers.remove(it); currentSticker = sticker; invalidate() } }
            }
        }
    }

    /**
     * Drops the first frm record whose index equals the sticker's entryIndex, then clears the
     * menu, overlaySticker and guide lines whether or not one matched.
     */
    override fun onStickerDeleted(sticker: Sticker) {
        val size: Int = WorkSpaceActivity.currentFrame!!.frm.size
        for (j in 0 until size) {
            val index: Long =
                WorkSpaceActivity.currentFrame!!.frm[j]!!.index
            val entryIndex: Long? = (sticker as DrawableSticker).entryIndex
            if (entryIndex != null && index == entryIndex) {
                WorkSpaceActivity.currentFrame!!.frm.removeAt(j)
                // The loop bound was captured before removal, so breaking avoids indexing past the
                // shrunken list.
                break
            }
        }
        activity.binding.stickerMenuButton.setSelected(false)
        activity.binding.stickerMenuButton.setVisibility(View.GONE)
        activity.overlaySticker = null
        activity.setGuideLinesVisible(false)
    }

    override fun onStickerFlipped(sticker: Sticker) {}

    /**
     * Ending a rotation, drag or zoom hides the guide lines shown on selection and redraws the
     * text layer.
     */
    override fun onStickerRotated(sticker: Sticker) {
        activity.setGuideLinesVisible(false)
        activity.binding.textStickerView.invalidate()
    }

    /**
     * A click sets overlaySticker but leaves the sticker unmarked, with icons and border off.
     */
    override fun onStickerClicked(sticker: DrawableSticker) {
        sticker.selected = false
        activity.overlaySticker = sticker
        activity.binding.textStickerView.setShowIcons(false)
        activity.binding.textStickerView.setShowBorder(false)
        activity.binding.textStickerView.invalidate()
    }

    override fun onStickerDragEnded(sticker: Sticker) {
        activity.setGuideLinesVisible(false)
        activity.binding.textStickerView.invalidate()
    }

    /**
     * Every sticker in the four views is unmarked first, with empty lists skipped, so this sticker
     * ends up the only one marked. A non-DrawableSticker fails the cast.
     */
    override fun onStickerSelected(sticker: Sticker) {
        val drawableSticker: DrawableSticker = sticker as DrawableSticker
        activity.overlaySticker = drawableSticker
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
        // The mark is set after the loops, since the text-view loop clears this sticker too.
        sticker.selected = true
        WorkSpaceActivity.handleStickerSelection(activity, drawableSticker)
        activity.setGuideLinesVisible(true)
    }

    override fun onStickerZoomEnded(sticker: Sticker) {
        activity.setGuideLinesVisible(false)
        activity.binding.textStickerView.invalidate()
    }
}

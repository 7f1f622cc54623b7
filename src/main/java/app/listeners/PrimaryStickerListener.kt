/*
 * Handles gesture callbacks from the frame sticker view and keeps two pieces of shared state in
 * step with them: the static WorkSpaceActivity.editingSticker and the frm list of
 * WorkSpaceActivity.currentFrame. A DrawableSticker is linked to its frm entry when its entryIndex
 * equals that entry's index. Duplicating a sticker appends a new entry, and deleting one removes
 * the entry that matches. Selecting a sticker clears the selected flag in all four sticker views,
 * sets it on the chosen sticker and passes that sticker to handleStickerSelection. Ending a drag,
 * zoom or rotation hides the guide lines and redraws the view.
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

class PrimaryStickerListener(val workSpace: WorkSpaceActivity) :
    TextStickerView.StickerActionListener {

    override fun onStickerAdded(sticker: Sticker) {
    }


    /**
     * A click clears the sticker's own selected flag but still makes it the static editingSticker.
     * It then hides the frame view's icons and border and redraws at once.
     */
    override fun onStickerClicked(sticker: DrawableSticker) {
        sticker.selected = false
        WorkSpaceActivity.editingSticker = sticker
        workSpace.binding.frameStickerView.setShowIcons(false)
        workSpace.binding.frameStickerView.setShowBorder(false)
        workSpace.binding.frameStickerView.invalidate()
    }

    /**
     * Removes only the first frm entry whose index equals the sticker's entryIndex. The break is
     * required because the loop range was fixed before removal, so continuing would read past the
     * shortened list. If nothing matches, frm is unchanged. Throws if currentFrame is null or if
     * the sticker is not a DrawableSticker.
     */
    override fun onStickerDeleted(sticker: Sticker) {
        for (i in 0 until WorkSpaceActivity.currentFrame!!.frm.size) {
            if (WorkSpaceActivity.currentFrame!!.frm[i]!!.index ==
                (sticker as DrawableSticker).entryIndex) {
                WorkSpaceActivity.currentFrame!!.frm.removeAt(i)
                break
            }
        }
        // Deselects and hides the options panel and clears editingSticker, so no control still
        // points at the deleted sticker.
        workSpace.binding.stickerOptionsView.setSelected(false)
        workSpace.binding.stickerOptionsView.visibility = View.GONE
        WorkSpaceActivity.editingSticker = null
        workSpace.setGuideLinesVisible(false)
    }


    override fun onStickerDragEnded(sticker: Sticker) {
        workSpace.setGuideLinesVisible(false)
        workSpace.binding.frameStickerView.invalidate()
    }

    /**
     * Copies only DrawableSticker instances and ignores other types. Adding to frm is the last
     * step in the try block, so any exception before it leaves frm untouched.
     */
    override fun onStickerDuplicated(sticker: Sticker) {
        if (sticker is DrawableSticker) {
            val mSticker = sticker
            var added: DrawableSticker? = null
            try {
                // copy(ARGB_8888, true) makes a new mutable bitmap, so the duplicate does not draw
                // from the original's pixels. A drawable that is not a BitmapDrawable makes the
                // cast throw, and the catch block handles it.
                val sticker = DrawableSticker(
                        workSpace.activity, BitmapDrawable(
                        workSpace.resources,
                        (mSticker.drawable as BitmapDrawable).getBitmap()
                                .copy(Bitmap.Config.ARGB_8888, true)
                ), mSticker.isSticker, mSticker.isShape
                )
                sticker.setLocked(false)
                sticker.viewType = 1
                // The current time in milliseconds becomes the copy's entryIndex, which is the key
                // onStickerDeleted matches against frm entries.
                sticker.entryIndex = System.currentTimeMillis()
                sticker.stickerName = mSticker.stickerName
                sticker.resName = mSticker.resName
                sticker.isSticker = mSticker.isSticker
                sticker.isStickerType = mSticker.isSticker
                sticker.isShape = mSticker.isShape
                sticker.catId = mSticker.catId
                sticker.catName = mSticker.catName
                sticker.subCatId = mSticker.subCatId
                sticker.subCatName = mSticker.subCatName
                sticker.maskName = mSticker.maskName
                sticker.maskId = mSticker.maskId
                sticker.flippedHorizontally = mSticker.flippedHorizontally
                sticker.flippedVertically = mSticker.flippedVertically
                sticker.opacity = mSticker.opacity
                sticker.borderEnabled = mSticker.borderEnabled
                sticker.id = mSticker.id

                // added holds the copy as soon as it enters the view, so the catch block can take
                // it out again.
                workSpace.binding.frameStickerView.addSticker(sticker.also { added = it })
                if (mSticker.colorStringName.isNotEmpty() && mSticker.isSticker) {
                    sticker.colorStringName = mSticker.colorStringName
                    if (mSticker.maskName.isEmpty()
                    ) {
                        // If parseColor rejects the string, it throws. The catch below then skips
                        // the frm entry and takes the copy off the view again.
                        sticker.setColor(Color.parseColor(mSticker.colorStringName))
                    }
                }
                // Offset of the copy from the original sticker
                val addition = 30f
                workSpace.binding.frameStickerView.invalidate()
                // Places the copy at the original's centre plus 30 on each axis and gives it the
                // original's width, height and angle. For example, a centre of (200, 150) puts the
                // copy at (230, 180).
                WorkSpaceActivity.updateStickerView(
                        mSticker.getCenterPoint().x + addition,
                        mSticker.getCenterPoint().y + addition,
                        mSticker.getCurrentWidth(),
                        mSticker.getCurrentHeight(),
                        mSticker.getCurrentAngle(),
                        workSpace.binding.frameStickerView,
                        sticker
                )
                // Each new entry is a fresh parse of the workspace's frameJson, so any field not
                // set below keeps its value from that JSON. If fromJson returns null, the !!
                // throws and the catch block runs.
                val frmItem = Constants.AppUtils.createGson().fromJson(workSpace.frameJson.toString(), FrameItem.FRMItem::class.java)!!
                frmItem.img = mSticker.resName
                frmItem.stk = if (mSticker.isSticker) 1 else 0
                frmItem.isShape = if (mSticker.isShape) 1 else 0
                frmItem.frmName = mSticker.stickerName
                frmItem.type = 0
                frmItem.id = if (mSticker.id.isEmpty()
                ) "" else mSticker.id
                frmItem.catId = mSticker.catId
                frmItem.catName = mSticker.catName
                frmItem.subCatId = mSticker.subCatId
                frmItem.subCatName = mSticker.subCatName
                frmItem.mask = mSticker.maskName
                frmItem.maskId = mSticker.maskId
                // A nonzero index from the JSON is kept. Otherwise the entry takes the entryIndex
                // of the sticker at the last position in the frame view, which is the value
                // onStickerDeleted compares against.
                var id: Long = frmItem.index
                if (id == 0
                        .toLong()
                ) {
                    id =
                            java.lang.Long.valueOf((workSpace.binding.frameStickerView.getStickerAt(workSpace.binding.frameStickerView.stickerCount - 1) as DrawableSticker).entryIndex!!.toLong()).toLong()
                }
                frmItem.index = id
                WorkSpaceActivity.currentFrame!!.frm.add(frmItem)
            } catch (e: Exception) {
                e.printStackTrace()
                // If the copy was added, it is removed from the view's list, the original becomes
                // currentSticker again and the view is redrawn.
                workSpace.binding.frameStickerView.apply { added?.let { stickers.remove(it); currentSticker = mSticker; invalidate() } }
            }
        }
    }

    override fun onStickerFlipped(sticker: Sticker) {
    }

    override fun onStickerZoomEnded(sticker: Sticker) {
        workSpace.setGuideLinesVisible(false)
        workSpace.binding.frameStickerView.invalidate()
    }

    override fun onStickerRotated(sticker: Sticker) {
        workSpace.setGuideLinesVisible(false)
        workSpace.binding.frameStickerView.invalidate()
    }

    /**
     * Throws ClassCastException for any sticker that is not a DrawableSticker. A null or empty
     * sticker list is skipped, but a null element inside a list throws.
     */
    override fun onStickerSelected(sticker: Sticker) {
        var sticker = sticker
        sticker = sticker as DrawableSticker
        WorkSpaceActivity.editingSticker = sticker as DrawableSticker
        if (workSpace.binding.textStickerView.stickers != null && workSpace.binding.textStickerView.stickers.size > 0) {
            for (i in 0 until workSpace.binding.textStickerView.stickers.size) {
                workSpace.binding.textStickerView.stickers[i]!!.selected = false
            }
        }
        if (workSpace.binding.frameStickerView.stickers != null && workSpace.binding.frameStickerView.stickers.size > 0) {
            for (i in 0 until workSpace.binding.frameStickerView.stickers.size) {
                workSpace.binding.frameStickerView.stickers[i]!!.selected = false
            }
        }
        if (workSpace.binding.shapeStickerView.stickers != null && workSpace.binding.shapeStickerView.stickers.size > 0) {
            for (i in 0 until workSpace.binding.shapeStickerView.stickers.size) {
                workSpace.binding.shapeStickerView.stickers[i]!!.selected = false
            }
        }
        if (workSpace.binding.photoStickerView.stickers != null && workSpace.binding.photoStickerView.stickers.size > 0) {
            for (i in 0 until workSpace.binding.photoStickerView.stickers.size) {
                workSpace.binding.photoStickerView.stickers[i]!!.selected = false
            }
        }
        // The flag is set only after all four loops have run, so exactly one sticker stays marked
        // across the views.
        sticker!!.selected = true
        WorkSpaceActivity.handleStickerSelection(workSpace, sticker as DrawableSticker)
        workSpace.setGuideLinesVisible(true)
    }
}

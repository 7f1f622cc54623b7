/*
 * Handles the same gesture callbacks as PrimaryStickerListener, but for the photo sticker view. It
 * tracks the active sticker in the instance field workSpace.frameSticker instead of the static
 * editingSticker. Its frm entries go into the same WorkSpaceActivity.currentFrame list, linked to
 * stickers through entryIndex and index, so both listeners search and change one shared list.
 * Duplicates get viewType 2 and frm type 1, and their frm id depends on the current frame's id
 * instead of the sticker's id.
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

class SecondaryStickerListener(val workSpace: WorkSpaceActivity) :
    TextStickerView.StickerActionListener {

    override fun onStickerAdded(sticker: Sticker) {
    }

    /**
     * Clears the clicked sticker's selected flag but records it as frameSticker. Then it hides the
     * photo view's icons and border and redraws.
     */
    override fun onStickerClicked(sticker: DrawableSticker) {
        sticker.selected = false
        workSpace.frameSticker = sticker
        workSpace.binding.photoStickerView.setShowIcons(false)
        workSpace.binding.photoStickerView.setShowBorder(false)
        workSpace.binding.photoStickerView.invalidate()
    }

    /**
     * Deletes the first frm entry whose index equals the sticker's entryIndex and then stops,
     * because the loop range would be out of date after removal. If nothing matches, nothing is
     * removed. A null currentFrame or a sticker that is not a DrawableSticker throws.
     */
    override fun onStickerDeleted(sticker: Sticker) {
        for (i in 0 until WorkSpaceActivity.currentFrame!!.frm.size) {
            if (WorkSpaceActivity.currentFrame!!.frm[i]!!.index ==
                (sticker as DrawableSticker).entryIndex) {
                WorkSpaceActivity.currentFrame!!.frm.removeAt(i)
                break
            }
        }
        // Resets the options panel and frameSticker, so nothing keeps pointing at the deleted
        // sticker.
        workSpace.binding.stickerOptionsView.setSelected(false)
        workSpace.binding.stickerOptionsView.visibility = View.GONE
        workSpace.frameSticker = null
        workSpace.setGuideLinesVisible(false)
    }


    override fun onStickerDragEnded(sticker: Sticker) {
        workSpace.setGuideLinesVisible(false)
        workSpace.binding.photoStickerView.invalidate()
    }

    /**
     * Ignores any sticker that is not a DrawableSticker. The copy is added to the photo view
     * before its frm entry is built, and frm changes only on the try block's last line.
     */
    override fun onStickerDuplicated(sticker: Sticker) {
        if (sticker is DrawableSticker) {
            val mSticker = sticker
            var added: DrawableSticker? = null
            try {
                // The bitmap is copied as mutable ARGB_8888, so the duplicate has its own pixels.
                // A drawable that is not a BitmapDrawable throws into the catch block.
                val sticker = DrawableSticker(
                        workSpace.activity, BitmapDrawable(
                        workSpace.resources,
                        (mSticker.drawable as BitmapDrawable).getBitmap()
                                .copy(Bitmap.Config.ARGB_8888, true)
                ), mSticker.isSticker, mSticker.isShape
                )
                sticker.setLocked(false)
                sticker.viewType = 2
                // A millisecond timestamp becomes the copy's entryIndex, the value
                // onStickerDeleted looks for in frm.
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

                // Recording the copy in added lets the catch block remove it from the view.
                workSpace.binding.photoStickerView.addSticker(sticker.also { added = it })
                if (mSticker.colorStringName.isNotEmpty() && mSticker.isSticker) {
                    sticker.colorStringName = mSticker.colorStringName
                    if (mSticker.maskName.isEmpty()
                    ) {
                        // If parseColor throws, the catch below skips the frm entry and takes the
                        // copy off the view again.
                        sticker.setColor(Color.parseColor(mSticker.colorStringName))
                    }
                }
                // Offset of the copy from the original sticker
                val addition = 30f
                workSpace.binding.photoStickerView.invalidate()
                // Moves the copy 30 along each axis from the original's centre and keeps the
                // original's size and angle. A centre of (120, 400) becomes (150, 430).
                WorkSpaceActivity.updateStickerView(
                        mSticker.getCenterPoint().x + addition,
                        mSticker.getCenterPoint().y + addition,
                        mSticker.getCurrentWidth(),
                        mSticker.getCurrentHeight(),
                        mSticker.getCurrentAngle(),
                        workSpace.binding.photoStickerView,
                        sticker
                )
                // Builds each frm entry from a fresh parse of frameJson, so any field not set here
                // keeps its parsed value. A null result makes the !! throw into the catch block.
                val frmItem = Constants.AppUtils.createGson().fromJson(workSpace.frameJson.toString(), FrameItem.FRMItem::class.java)!!
                frmItem.img = mSticker.resName
                frmItem.stk = if (mSticker.isSticker) 1 else 0
                frmItem.type = 1
                frmItem.isShape = if (mSticker.isShape) 1 else 0
                frmItem.frmName = mSticker.stickerName
                // If the current frame's id is empty, the entry's id becomes the original's
                // subCatName, so a subCatName of "Roses" gives "Roses". A non-empty frame id
                // leaves the entry's id empty.
                frmItem.id = if (WorkSpaceActivity.currentFrame!!.id.isEmpty()) mSticker.subCatName else ""
                frmItem.catId = mSticker.catId
                frmItem.catName = mSticker.catName
                frmItem.subCatId = mSticker.subCatId
                frmItem.subCatName = mSticker.subCatName
                frmItem.mask = mSticker.maskName
                frmItem.maskId = mSticker.maskId
                // Keeps a nonzero index from the JSON. Otherwise it uses the entryIndex of the
                // photo view's last sticker, the value deletion later compares against.
                var id: Long = frmItem.index
                if (id == 0
                        .toLong()
                ) {
                    id =
                            java.lang.Long.valueOf((workSpace.binding.photoStickerView.getStickerAt(workSpace.binding.photoStickerView.stickerCount - 1) as DrawableSticker).entryIndex!!.toLong()).toLong()
                }

                frmItem.index = id
                WorkSpaceActivity.currentFrame!!.frm.add(frmItem)
            } catch (e: Exception) {
                e.printStackTrace()
                // Takes the copy back out of the view if it was added, restores the original as
                // currentSticker and redraws.
                workSpace.binding.photoStickerView.apply { added?.let { stickers.remove(it); currentSticker = mSticker; invalidate() } }
            }
        }
    }

    override fun onStickerFlipped(sticker: Sticker) {
    }

    override fun onStickerZoomEnded(sticker: Sticker) {
        workSpace.setGuideLinesVisible(false)
        workSpace.binding.photoStickerView.invalidate()
    }

    override fun onStickerRotated(sticker: Sticker) {
        workSpace.setGuideLinesVisible(false)
        workSpace.binding.photoStickerView.invalidate()
    }

    /**
     * The cast throws for any sticker that is not a DrawableSticker. frameSticker is set before
     * the four views' flags are cleared, and a null or empty list is skipped.
     */
    override fun onStickerSelected(sticker: Sticker) {
        val mSticker: DrawableSticker = sticker as DrawableSticker
        workSpace.frameSticker = mSticker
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
        // The chosen sticker is flagged last, after every view's flags are cleared, so it is the
        // only selected one.
        sticker.selected = true
        WorkSpaceActivity.handleStickerSelection(workSpace, mSticker)
        workSpace.setGuideLinesVisible(true)
    }
}

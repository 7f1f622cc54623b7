/*
 * Handles two workspace buttons, chosen by mode, using the editing state kept in
 * WorkSpaceActivity's companion fields: isFrameMode, isShapeMode, isBlendMode, currentFrame,
 * editingSticker and selectedSticker. Mode 0 puts the active frame or shape sticker back to its
 * original drawable, tint and mask, then clears the related adapter selections. Any other mode
 * does one of two things. In blend mode it opens the image picker. Otherwise it collapses the tool
 * panels to the first tool row and reloads the sticker list for the current mode.
 */
package app.listeners

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Model.FrameItem
import com.dorveto.Utils.FileUtils
import stickers.DrawableSticker
import com.dorveto.stickertext.TextStickerView
import java.io.File

/**
 * mode is fixed when the listener is built, so each instance always takes the same branch: 0 for
 * the reset action, any other value for the picker or close action.
 */
class WorkSpaceClickListener(
    val activity: WorkSpaceActivity,
    val mode: Int
) : View.OnClickListener {

    override
    fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val a = activity
                // Frame mode works on editingSticker in frameStickerView. Otherwise mode 0 acts
                // only while isShapeMode is set, on selectedSticker in shapeStickerView.
                if (WorkSpaceActivity.isFrameMode) {
                    // With no stickers in frameStickerView there is nothing to reset, and the
                    // click does nothing.
                    if (a.binding.frameStickerView.stickerCount >= 1) {
                        // Walks the frame items until one has the same index as the sticker's
                        // entryIndex. For example, with item indices 4, 7 and 9 and an entryIndex
                        // of 7, i=0 is skipped, i=1 is reset and the break ends the loop, so at
                        // most one item is handled per click.
                        for (i in 0 until WorkSpaceActivity.currentFrame!!.frm.size) {
                            // The view's current sticker is used only when none is being edited;
                            // once set, later passes keep it. The cast requires the current
                            // sticker to be a DrawableSticker.
                            if (WorkSpaceActivity.editingSticker == null && a.binding.frameStickerView.currentSticker != null) {
                                WorkSpaceActivity.editingSticker =
                                    a.binding.frameStickerView.currentSticker as DrawableSticker
                            }
                            // Only the sticker placed on the i-th frame item is reset
                            if (WorkSpaceActivity.editingSticker?.entryIndex == null ||
                                WorkSpaceActivity.editingSticker!!.entryIndex != WorkSpaceActivity.currentFrame!!.frm[i]!!.index
                            ) {
                                continue
                            }
                            // A masked sticker with a stored original mask gets that mask file
                            // reloaded. A masked sticker without one, and any unmasked sticker,
                            // only gets its drawable rebuilt.
                            if (WorkSpaceActivity.editingSticker!!.hasMask) {
                                if (WorkSpaceActivity.editingSticker!!.originalMask.length > 0) {
                                    // The mask file is looked up under the sticker's maskId, or
                                    // under the current frame's id when maskId is empty.
                                    val path = FileUtils.getImagePath(
                                        a.activity, (if (WorkSpaceActivity.editingSticker!!.maskId == "") WorkSpaceActivity.currentFrame!!.id else WorkSpaceActivity.editingSticker!!.maskId)!!,
                                        WorkSpaceActivity.editingSticker!!.originalMask
                                    )
                                    val f = File(path)
                                    // Decoding as ARGB_8888 gives the mask bitmap full 8-bit
                                    // channels including alpha.
                                    val option = BitmapFactory.Options()
                                    option.inPreferredConfig = Bitmap.Config.ARGB_8888
                                    val bitmapGrayscale =
                                        BitmapFactory.decodeFile(f.getAbsolutePath(), option)
                                    // decodeFile returns null for a missing or undecodable file.
                                    // In that case the drawable is left as it is, but the names
                                    // below are still reset and the loop still ends.
                                    if (bitmapGrayscale != null) {
                                        // Rebuilds the drawable from the sticker's source bitmap,
                                        // tinted with originalColor when one is stored.
                                        // Color.parseColor throws IllegalArgumentException if that
                                        // string is not a colour it can parse.
                                        WorkSpaceActivity.editingSticker!!.drawable = BitmapDrawable(
                                            a.resources, if (WorkSpaceActivity.editingSticker!!.originalColor.length > 0)
                                                TextStickerView.tintBitmap(
                                                    WorkSpaceActivity.editingSticker!!.getSourceBitmap(),
                                                    Color.parseColor(WorkSpaceActivity.editingSticker!!.originalColor)
                                                ) else WorkSpaceActivity.editingSticker!!.getSourceBitmap()
                                        )
                                        a.binding.frameStickerView.replaceSticker(WorkSpaceActivity.editingSticker)
                                        a.binding.frameStickerView.invalidate()
                                        // The mask bitmap is handed over only after the restored
                                        // drawable has been swapped into the view and redrawn.
                                        a.applyBitmapToFrameSticker(bitmapGrayscale)
                                    }
                                } else {
                                    // Without an original mask only the tint is restored, or the
                                    // plain source bitmap is used when no original colour is
                                    // stored.
                                    if (WorkSpaceActivity.editingSticker!!.originalColor.length > 0) {

                                        WorkSpaceActivity.editingSticker!!.drawable =
                                            BitmapDrawable(
                                                a.resources,
                                                if (WorkSpaceActivity.editingSticker!!.originalColor.length > 0) TextStickerView.tintBitmap(
                                                    WorkSpaceActivity.editingSticker!!.getSourceBitmap(),
                                                    Color.parseColor(WorkSpaceActivity.editingSticker!!.originalColor)
                                                ) else WorkSpaceActivity.editingSticker!!.getSourceBitmap()
                                            )
                                        a.binding.frameStickerView.replaceSticker(WorkSpaceActivity.editingSticker)
                                        a.binding.frameStickerView.invalidate()
                                    }else{
                                        WorkSpaceActivity.editingSticker!!.drawable =
                                            BitmapDrawable(
                                                a.resources,
                                                 WorkSpaceActivity.editingSticker!!.getSourceBitmap()
                                            )
                                        a.binding.frameStickerView.replaceSticker(WorkSpaceActivity.editingSticker)
                                        a.binding.frameStickerView.invalidate()

                                    }
                                }
                            } else {
                                // An unmasked sticker always returns to its untinted source
                                // bitmap, whatever originalColor holds.
                                WorkSpaceActivity.editingSticker!!.drawable =
                                    BitmapDrawable(a.resources, WorkSpaceActivity.editingSticker!!.getSourceBitmap())
                                a.binding.frameStickerView.replaceSticker(WorkSpaceActivity.editingSticker)
                                a.binding.frameStickerView.invalidate()
                            }
                            // Resets the current mask and colour names to the originals, so later
                            // reads of maskName and colorStringName match the restored drawable.
                            WorkSpaceActivity.editingSticker!!.maskName = WorkSpaceActivity.editingSticker!!.originalMask
                            WorkSpaceActivity.editingSticker!!.maskId = WorkSpaceActivity.editingSticker!!.maskId
                            WorkSpaceActivity.editingSticker!!.colorStringName = WorkSpaceActivity.editingSticker!!.originalColor
                            // Clears the selection in adapter3 and in the colour-name adapter, so
                            // neither list still marks a choice that was just undone.
                            a.adapter3?.clearSelection()
                            WorkSpaceActivity.colorNameAdapter?.clearSelection()
                            break
                        }
                    }
                }

                else {
                    // When neither frame mode nor shape mode is set, mode 0 does nothing.
                    if (WorkSpaceActivity.isShapeMode) {
                        if (a.binding.shapeStickerView.stickerCount >= 1) {
                            // Same steps as the frame branch, but for shape items in
                            // shapeStickerView. Here the mask goes through
                            // applyBitmapToShapeSticker, and adapter2 is cleared instead of
                            // adapter3.
                            for (i in 0 until WorkSpaceActivity.currentFrame!!.shp.size) {
                                // As in the frame branch, selectedSticker is taken from the view
                                // only while it is still null, and the cast needs a
                                // DrawableSticker.
                                if (WorkSpaceActivity.selectedSticker == null && a.binding.shapeStickerView.currentSticker != null) {
                                    WorkSpaceActivity.selectedSticker =
                                        a.binding.shapeStickerView.currentSticker as DrawableSticker
                                }
                                // Only the sticker placed on the i-th shape item is reset
                                if (WorkSpaceActivity.selectedSticker?.entryIndex == null ||
                                    WorkSpaceActivity.selectedSticker!!.entryIndex != WorkSpaceActivity.currentFrame!!.shp[i]!!.index
                                ) {
                                    continue
                                }
                                // Handles the same three cases as the frame branch: a stored mask
                                // to reload, a tint only, or the plain source bitmap.
                                if (WorkSpaceActivity.selectedSticker!!.hasMask) {
                                    if (WorkSpaceActivity.selectedSticker!!.originalMask.length > 0) {
                                        // When maskId is empty, the mask path falls back to the
                                        // current frame's id.
                                        val path = FileUtils.getImagePath(
                                            a.activity,
                                            (if (WorkSpaceActivity.selectedSticker!!.maskId == "") WorkSpaceActivity.currentFrame!!.id else WorkSpaceActivity.selectedSticker!!.maskId)!!,
                                            WorkSpaceActivity.selectedSticker!!.originalMask
                                        )
                                        val f = File(path)
                                        val option = BitmapFactory.Options()
                                        option.inPreferredConfig = Bitmap.Config.ARGB_8888
                                        val bitmapGrayscale =
                                            BitmapFactory.decodeFile(f.getAbsolutePath(), option)
                                        // A failed decode skips the drawable and mask update, but
                                        // the fields below are still reset and the loop still
                                        // breaks.
                                        if (bitmapGrayscale != null) {

                                            WorkSpaceActivity.selectedSticker!!.drawable = BitmapDrawable(
                                                a.resources, if (WorkSpaceActivity.selectedSticker!!.originalColor.length > 0)
                                                    TextStickerView.tintBitmap(
                                                        WorkSpaceActivity.selectedSticker!!.getSourceBitmap(),
                                                        Color.parseColor(WorkSpaceActivity.selectedSticker!!.originalColor)
                                                    ) else WorkSpaceActivity.selectedSticker!!.getSourceBitmap()
                                            )
                                            a.binding.shapeStickerView.replaceSticker(WorkSpaceActivity.selectedSticker)
                                            a.binding.shapeStickerView.invalidate()
                                            // applyBitmapToShapeSticker is called only after the
                                            // restored drawable is in shapeStickerView.
                                            a.applyBitmapToShapeSticker(bitmapGrayscale)
                                        }
                                    } else {
                                        // Without an original mask, the tint is restored when
                                        // originalColor is set; otherwise the untinted source
                                        // bitmap is used.
                                        if (WorkSpaceActivity.selectedSticker!!.originalColor.length > 0) {

                                            WorkSpaceActivity.selectedSticker!!.drawable = BitmapDrawable(
                                                a.resources,
                                                if (WorkSpaceActivity.selectedSticker!!.originalColor.length > 0) TextStickerView.tintBitmap(
                                                    WorkSpaceActivity.selectedSticker!!.getSourceBitmap(),
                                                    Color.parseColor(WorkSpaceActivity.selectedSticker!!.originalColor)
                                                ) else WorkSpaceActivity.selectedSticker!!.getSourceBitmap()
                                            )
                                            a.binding.shapeStickerView.replaceSticker(WorkSpaceActivity.selectedSticker)
                                            a.binding.shapeStickerView.invalidate()
                                        }
                                        else{
                                            WorkSpaceActivity.selectedSticker!!.drawable = BitmapDrawable(
                                                a.resources,
                                                WorkSpaceActivity.selectedSticker!!.getSourceBitmap()
                                            )
                                            a.binding.shapeStickerView.replaceSticker(WorkSpaceActivity.selectedSticker)
                                            a.binding.shapeStickerView.invalidate()
                                        }
                                    }
                                } else {
                                    // An unmasked shape sticker returns to its untinted source
                                    // bitmap.
                                    WorkSpaceActivity.selectedSticker!!.drawable = BitmapDrawable(
                                        a.resources,
                                        WorkSpaceActivity.selectedSticker!!.getSourceBitmap()
                                    )
                                    a.binding.shapeStickerView.replaceSticker(WorkSpaceActivity.selectedSticker)
                                    a.binding.shapeStickerView.invalidate()
                                }
                                // Restores the mask and colour names. Then adapter2 and the
                                // colour-name adapter are cleared, and break stops after the first
                                // matching shape item.
                                WorkSpaceActivity.selectedSticker!!.maskName = WorkSpaceActivity.selectedSticker!!.originalMask
                                WorkSpaceActivity.selectedSticker!!.maskId = WorkSpaceActivity.selectedSticker!!.maskId
                                WorkSpaceActivity.selectedSticker!!.colorStringName = WorkSpaceActivity.selectedSticker!!.originalColor
                                a.adapter2?.clearSelection()
                                WorkSpaceActivity.colorNameAdapter?.clearSelection()
                                break

                            }
                        }
                    }
                }
            }

            else -> {
                // In blend mode this button only opens the image picker and leaves the tool panels
                // as they are.
                if (WorkSpaceActivity.isBlendMode) {
                    activity.openImagePicker()
                }else{
                    // Collapses the panels back to the first tool row. The second tool row,
                    // options and detail layouts are hidden, the first tools are shown and guide
                    // lines are turned off, and the activity setters are called alongside each
                    // view change.
                    activity.binding.secondToolLayout.setVisibility(android.view.View.GONE)
                    activity.setSecondToolVisible(false)
                    activity.binding.toolOptionsLayout.setVisibility(android.view.View.GONE)
                    activity.binding.toolDetailLayout.setVisibility(android.view.View.GONE)
                    activity.binding.firstToolsLayout.setVisibility(android.view.View.VISIBLE)
                    activity.setFirstToolVisible(true)
                    activity.setGuideLinesVisible(false)

                    // isShapeMode is checked before isFrameMode. The sticker category layout is
                    // shown only when neither is set.
                    if (WorkSpaceActivity.isShapeMode) {
                        WorkSpaceActivity.loadStickerSubCategory(7, activity, null)
                    }else{
                        if (WorkSpaceActivity.isFrameMode) {
                            activity.loadStickerSubCat("",false)
                        }else{
                            activity.binding.stickerCategoryLayout.setVisibility(android.view.View.VISIBLE)
                        }
                    }

                }



            }
        }
    }
}

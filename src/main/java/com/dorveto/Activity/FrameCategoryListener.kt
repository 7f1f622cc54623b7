/*
 * Handles taps on frame categories and on their colour swatches. The reserved names ImagePicker,
 * Picker and DefaultColor switch mode, and DefaultColor builds a colour grid whose taps reach
 * FrameColorListener. Other categories take the same cached-then-fresh content path as
 * backgrounds, with setupBackgroundRecycler given 1. FrameColorListener recolours the sticker
 * being edited on the frame sticker view and stores the colour in the first frm entry of the
 * shared current frame.
 */
package com.dorveto.Activity

import app.adapters2.BgCatAdapter
import app.adapters2.ColorAdapter
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dorveto.Model.BGCatList
import com.dorveto.Model.FrameItem
import com.dorveto.Model.HomeScreenMoreContent
import com.dorveto.Utils.Constants

class FrameCategoryListener(
    private val workSpace: WorkSpaceActivity,
    private val position: Int
) : BgCatAdapter.OnBgCatSelectedListener {
    override fun onCategorySelected(list: BGCatList) {
        // Unlike the background listener, these branches form one if-else chain without returns,
        // so exactly one branch runs.
        if (list.subCatName.equals("ImagePicker")) {
            workSpace.currentType = "ImagePicker"
            workSpace.openImagePicker()
        } else if (list.subCatName.equals("Picker")) {
            workSpace.currentType = "Picker"
            workSpace.binding.pickerLayout.visibility = View.VISIBLE
            workSpace.binding.listLayout.visibility = View.GONE

        } else if (list.subCatName.equals("DefaultColor")) {
            workSpace.currentType = "DefaultColor"
            workSpace.binding.pickerLayout.visibility = View.GONE
            workSpace.binding.listLayout.visibility = View.VISIBLE
            // Each DefaultColor tap replaces the shared static adapter with a new one, so its
            // listener has to be attached again below.
            WorkSpaceActivity.colorNameAdapter = ColorAdapter(
                workSpace.activity,
                workSpace.colorNames
            )

            workSpace.binding.recyclerView.setHasFixedSize(true)
            workSpace.binding.recyclerView.layoutManager =
                GridLayoutManager(workSpace, 2, RecyclerView.HORIZONTAL, false)
            (workSpace.binding.recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations =
                false
            workSpace.binding.recyclerView.itemAnimator = null
            workSpace.binding.recyclerView.adapter = WorkSpaceActivity.colorNameAdapter
            WorkSpaceActivity.colorNameAdapter!!.notifyDataSetChanged()
            // Setting isFrameMode alone marks frame colour mode for the rest of the workspace.
            WorkSpaceActivity.isBlendMode = false
            WorkSpaceActivity.isFrameMode = true
            WorkSpaceActivity.isShapeMode = false
            WorkSpaceActivity.isTextMode = false

            workSpace.setSecondToolVisible(false)
            WorkSpaceActivity.colorNameAdapter!!.setOnColorSelectedListener(FrameColorListener(workSpace))
            WorkSpaceActivity.colorNameAdapter?.let {
                it.notifyDataSetChanged()
                // Calling clearSelection after rebinding leaves no swatch highlighted when the
                // grid reopens.
                it.clearSelection()
            }

        } else {
            workSpace.clearBackgroundItems()
            workSpace.setupBackgroundRecycler(1)
            workSpace.binding.pickerLayout.visibility = View.GONE
            workSpace.binding.listLayout.visibility = View.VISIBLE
            // Reads backgroundContentCall, an underscore and the sub-category id. A null value
            // throws, and an empty one skips the cached load.
            val frontContent =
                workSpace.storeUserData
                    .getString(Constants.backgroundContentCall + "_" + list.subCatId)!!
            if (frontContent.isNotEmpty()) {
                val payload = Constants.AppUtils.createGson().fromJson(
                    frontContent,
                    HomeScreenMoreContent::class.java
                )
                workSpace.SubCatContentLoadTask(
                    list, position,
                    payload.data
                ).execute()
            }
            workSpace.loadBackgroundContent(list, position)
        }
    }

    override fun onSubCategorySelected(subCatName: String?) {
    }

    class FrameColorListener(private val workSpace: WorkSpaceActivity) :
        ColorAdapter.OnColorSelectedListener {
        override fun onColorSelected(position: Int) {
            workSpace.fontChanged = true
            // When no sticker is being edited, the tap only sets fontChanged.
            val sticker = WorkSpaceActivity.editingSticker

            if (sticker != null) {
                // The position must index colorNames. The %06X format gives #00FF00 for 0x00FF00,
                // and eight digits when an alpha byte is set.
                val finalColor = String.format("#%06X", workSpace.colorNames[position].colorName)

                val filteredOutput = Constants.AppUtils.ensureHashPrefix(finalColor)
                sticker.colorStringName = filteredOutput

                // The mask name and id are emptied on both the sticker and frm[0], so the stored
                // state holds a colour with no mask.
                sticker.maskName = ""
                sticker.maskId = ""
                sticker.setColor(workSpace.colorNames[position].colorName)

                workSpace.binding.frameStickerView.updateSticker(sticker)
                // Calling updateSticker and then invalidate redraws the view with the new colour.
                workSpace.binding.frameStickerView.invalidate()

                // The current frame must be non-null here. frm[0] holds the frame colour and is
                // created when the list is empty.
                val frame = WorkSpaceActivity.currentFrame!!
                if (frame.frm.size == 0) {
                    val item = FrameItem.FRMItem()
                    frame.frm.add(item)
                    frame.frm[0]!!.mask = ""
                    frame.frm[0]!!.maskId = ""
                    frame.frm[0]!!.clr = filteredOutput
                } else {
                    frame.frm[0]!!.mask = ""
                    frame.frm[0]!!.maskId = ""
                    frame.frm[0]!!.clr = filteredOutput
                }
            }
        }
    }
}

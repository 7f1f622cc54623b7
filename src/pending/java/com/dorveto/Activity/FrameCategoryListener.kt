package com.dorveto.Activity

import accessors.FrameItemGetter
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
    override fun onCategorySelected(list: BGCatList?) {
        // Same sentinel names as the background listener, but an if/else chain is used instead of
        // early returns.
        if (list!!.getSubCatName().equals("ImagePicker")) {
            workSpace.currentType = "ImagePicker"
            workSpace.captureWorkspace()
        } else if (list.getSubCatName().equals("Picker")) {
            workSpace.currentType = "Picker"
            workSpace.getBinding().pickerLayout.visibility = View.VISIBLE
            workSpace.getBinding().listLayout.visibility = View.GONE

        } else if (list.getSubCatName().equals("DefaultColor")) {
            workSpace.currentType = "DefaultColor"
            workSpace.getBinding().pickerLayout.visibility = View.GONE
            workSpace.getBinding().listLayout.visibility = View.VISIBLE
            WorkSpaceActivity.colorNameAdapter = ColorAdapter(
                workSpace.getActivity(),
                workSpace.colorNames
            )

            workSpace.getBinding().recyclerView.setHasFixedSize(true)
            workSpace.getBinding().recyclerView.layoutManager =
                GridLayoutManager(workSpace, 2, RecyclerView.HORIZONTAL, false)
            (workSpace.getBinding().recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations =
                false
            workSpace.getBinding().recyclerView.itemAnimator = null
            workSpace.getBinding().recyclerView.adapter = WorkSpaceActivity.colorNameAdapter
            WorkSpaceActivity.colorNameAdapter!!.notifyDataSetChanged()
            // Frame mode on and blend mode off. BackgroundCategoryListener sets the opposite pair.
            WorkSpaceActivity.isBlendMode = false
            WorkSpaceActivity.isFrameMode = true
            WorkSpaceActivity.isProcessing = false
            WorkSpaceActivity.isTextMode = false

            workSpace.setSecondToolVisible(false)
            // The shared static adapter is recreated above, so this listener replaces the
            // background one and colours go to the edited sticker.
            WorkSpaceActivity.colorNameAdapter!!.setOnColorSelectedListener(FrameColorListener(workSpace))
            WorkSpaceActivity.colorNameAdapter?.let {
                it.notifyDataSetChanged()
                // Cleared so no swatch looks selected on entry.
                it.clearSelection()
            }

        } else {
            workSpace.loadMarbleBackgrounds()
            // 1 selects the frame variant; the background listener passes 0.
            workSpace.setupBackgroundRecycler(1)
            workSpace.getBinding().pickerLayout.visibility = View.GONE
            workSpace.getBinding().listLayout.visibility = View.VISIBLE
            val frontContent =
                workSpace.getUserDataStore()
                    .getString(Constants.backgroundContentCall + "_" + list.getSubCatId())!!
            // When the cache is empty, only loadBackgroundContent runs.
            if (frontContent.isNotEmpty()) {
                val payload = Constants.AppUtils.createGson().b(
                    HomeScreenMoreContent::class.java,
                    frontContent
                ) as HomeScreenMoreContent
                workSpace.SubCatContentLoadTask(
                    list, position,
                    payload.getData()
                ).execute()
            }
            workSpace.loadBackgroundContent(list, position)
        }
    }

    override fun onSubCategorySelected(subCatName: String) {
    }

    class FrameColorListener(private val workSpace: WorkSpaceActivity) :
        ColorAdapter.OnColorSelectedListener {
        override fun onColorSelected(position: Int) {
            workSpace.fontChanged = true
            // With no sticker being edited, a tap only sets fontChanged and stores nothing in the
            // frame.
            val sticker = WorkSpaceActivity.editingSticker

            if (sticker != null) {
                // position must be a valid index into colorNames.
                val finalColor = String.format("#%06X", workSpace.colorNames[position].getColorName())

                val filteredOutput = Constants.AppUtils.ensureHashPrefix(finalColor)
                sticker.colorHex = filteredOutput

                // The mask and maskId are cleared so the solid colour replaces any masked look,
                // both on the sticker and in frm slot 0 below.
                sticker.mask = ""
                sticker.maskId = ""
                sticker.setColor(workSpace.colorNames[position].getColorName())

                // The sticker is set again and the view redrawn so the new colour shows at once.
                workSpace.getBinding().textStickerView.setSticker(sticker)
                workSpace.getBinding().textStickerView.invalidate()

                // A sticker being edited requires currentFrame to be non-null at this point.
                val Frame = WorkSpaceActivity.currentFrame!!
                // Slot 0 is created when the list is empty, so it always carries the frame colour.
                if (Frame.getFrm().size == 0) {
                    val item = FrameItem.FRMItem()
                    Frame.getFrm().add(item)
                    (FrameItemGetter.getFrmAt(Frame, 0) as FrameItem.FRMItem).setMask("")
                    (FrameItemGetter.getFrmAt(Frame, 0) as FrameItem.FRMItem).setMaskId("")
                    (FrameItemGetter.getFrmAt(Frame, 0) as FrameItem.FRMItem).setClr(filteredOutput)
                } else {
                    (FrameItemGetter.getFrmAt(Frame, 0) as FrameItem.FRMItem).setMask("")
                    (FrameItemGetter.getFrmAt(Frame, 0) as FrameItem.FRMItem).setMaskId("")
                    (FrameItemGetter.getFrmAt(Frame, 0) as FrameItem.FRMItem).setClr(filteredOutput)
                }
            }
        }
    }
}

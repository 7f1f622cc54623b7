/*
 * Routes a background sub-category tap in WorkSpaceActivity to one of four outcomes chosen by
 * subCatName: the image picker, the colour picker panel, a grid of preset swatches, or background
 * content for that sub category. The swatch branch sets shared static mode flags on
 * WorkSpaceActivity and installs ColorPickListener on a new colorNameAdapter. After that, a swatch
 * tap recolours the selected shape sticker and its shape entry in currentFrame. All changed state
 * lives on the activity or its companion object.
 */
package com.dorveto.Activity

import app.adapters2.BgCatAdapter
import app.adapters2.ColorAdapter
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dorveto.Model.BGCatList
import com.dorveto.Model.FrameItem
import com.dorveto.Model.HomeScreenMoreContent
import com.dorveto.Utils.Constants

/**
 * position is not read by the three named branches; the last branch passes it unchanged to
 * BackgroundLoadTask and loadBackgroundContent.
 */
class SubCatSelectListener(val activity: WorkSpaceActivity, val position: Int) : BgCatAdapter.OnBgCatSelectedListener {
    override fun onSubCategorySelected(subCatName: String?) {
    }

    override fun onCategorySelected(list: BGCatList) {
        // Matching uses exact strings, and any subCatName other than the three literals falls
        // through to the background-content branch.
        if (list.subCatName == "ImagePicker") {
            activity.currentType = "ImagePicker"
            activity.openImagePicker()

        } else if (list.subCatName == "Picker") {
            activity.currentType = "Picker"
            activity.binding.colorPickerLayout.setVisibility(View.VISIBLE)

        } else if (list.subCatName == "DefaultColor") {

            activity.currentType = "DefaultColor"
            activity.binding.colorPickerLayout.setVisibility(View.GONE)

            // Each selection builds a fresh shared adapter, so the click listener further down has
            // to be attached again every time.
            WorkSpaceActivity.colorNameAdapter = ColorAdapter(activity.activity, activity.colorNames)

            activity.binding.colorRecyclerView.setHasFixedSize(true)
            // A span count of 2 with HORIZONTAL orientation lays the swatches out in two rows that
            // scroll sideways.
            activity.binding.colorRecyclerView.setLayoutManager(GridLayoutManager(activity, 2, LinearLayoutManager.HORIZONTAL, false))
            val itemAnimator = activity.binding.colorRecyclerView.getItemAnimator()
            if (itemAnimator is SimpleItemAnimator)
                itemAnimator.supportsChangeAnimations = false
            // With the animator removed, the notifyDataSetChanged calls below redraw the swatches
            // without change animations.
            activity.binding.colorRecyclerView.setItemAnimator(null)
            activity.binding.colorRecyclerView.setAdapter(WorkSpaceActivity.colorNameAdapter)
            WorkSpaceActivity.colorNameAdapter?.notifyDataSetChanged()

            // These shared flags put the workspace into shape colouring. Text, frame and blend
            // modes are off, and isShapeMode is on.
            WorkSpaceActivity.isBlendMode = false
            WorkSpaceActivity.isFrameMode = false
            WorkSpaceActivity.isShapeMode = true
            WorkSpaceActivity.isTextMode = false

            activity.setSecondToolVisible(false)

            WorkSpaceActivity.colorNameAdapter!!.clickListener = ColorPickListener(activity)
            WorkSpaceActivity.colorNameAdapter?.notifyDataSetChanged()
            WorkSpaceActivity.colorNameAdapter?.clearSelection()

        } else {
            activity.clearBackgroundItems()
            activity.setupBackgroundRecycler(2)

            activity.binding.colorPickerLayout.setVisibility(View.GONE)

            // Cached JSON content for this sub category, if any
            val keyWord: String = activity.storeUserData.getString(
                Constants.backgroundContentCall + "_" + list.subCatId
            )!!

            // An empty cached string skips the task, so only loadBackgroundContent runs; with
            // cached data the task starts first and loadBackgroundContent still runs after it.
            if (keyWord.length > 0) {
                val homeScreenContent: HomeScreenMoreContent = Constants.AppUtils.createGson()
                    .fromJson(keyWord, HomeScreenMoreContent::class.java)
                activity.BackgroundLoadTask(list, position, homeScreenContent.data).execute()
            }
            activity.loadBackgroundContent(list, position)
        }
    }

    /**
     * Applies a swatch to the selected sticker and to its shape entry in the current frame. It
     * does nothing when no sticker is selected.
     */
    class ColorPickListener(    private val activity: WorkSpaceActivity) : ColorAdapter.OnColorSelectedListener {

        override fun onColorSelected(i: Int) {

            // fontChanged is set even when no sticker is selected and nothing else changes.
            activity.fontChanged = true
            if (WorkSpaceActivity.selectedSticker != null) {

                // %06X needs an integral colorName and pads to at least six hex digits, so 0x3366
                // gives "#003366"; an Int with alpha bits such as 0xFFFF0000 prints in
                // two's-complement form as "#FFFF0000".
                val colorString: String = java.lang.String.format(
                    "#%06X",
                    activity.colorNames[i].colorName
                )


                val color = Constants.AppUtils.ensureHashPrefix(colorString)
                // The formatted string goes to colorStringName and to the frame entry, while
                // setColor gets the raw integer.
                WorkSpaceActivity.selectedSticker!!.colorStringName = color
                WorkSpaceActivity.selectedSticker!!.maskName = ""
                WorkSpaceActivity.selectedSticker!!.maskId = ""
                WorkSpaceActivity.selectedSticker!!.setColor(activity.colorNames[i].colorName)
                activity.binding.shapeStickerView.updateSticker(WorkSpaceActivity.selectedSticker!!)
                activity.binding.shapeStickerView.invalidate()
                activity.setSecondToolVisible(true)
                // currentFrame must be set whenever a sticker is selected, or this throws. An
                // empty shp list gets one new item; otherwise the selected shape's entry is set.
                if (WorkSpaceActivity.currentFrame!!.shp.size == 0) {
                    val shpItem = FrameItem.ShpItem()
                    WorkSpaceActivity.currentFrame!!.shp?.add(shpItem)

                    WorkSpaceActivity.currentFrame!!.shp?.get(0)?.mask = ""
                    WorkSpaceActivity.currentFrame!!.shp?.get(0)?.maskId = ""
                    WorkSpaceActivity.currentFrame!!.shp?.get(0)?.clr = color
                } else {
                    // The shp entry whose index equals the sticker's entryIndex is looked up once
                    // for each field; if none matches, the safe calls turn all three writes into
                    // no-ops.
                    WorkSpaceActivity.currentFrame!!.shp.firstOrNull { it?.index == WorkSpaceActivity.selectedSticker!!.entryIndex }?.mask = ""
                    WorkSpaceActivity.currentFrame!!.shp.firstOrNull { it?.index == WorkSpaceActivity.selectedSticker!!.entryIndex }?.maskId = ""
                    WorkSpaceActivity.currentFrame!!.shp.firstOrNull { it?.index == WorkSpaceActivity.selectedSticker!!.entryIndex }?.clr = color
                }


            }



        }
    }
}

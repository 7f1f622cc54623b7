/*
 * Handles taps on background categories and on their colour swatches. Three reserved sub-category
 * names switch mode instead of loading content: ImagePicker opens the picker, Picker shows the
 * custom colour layout, and DefaultColor fills the shared recycler with a colour grid whose taps
 * go to BackgroundColorListener. Any other category clears the list, loads cached content when
 * there is some, and then requests fresh content. BackgroundColorListener paints the background
 * image view and stores the colour in the first bg entry of the shared current frame.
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

class BackgroundCategoryListener(
    private val workSpace: WorkSpaceActivity, private val position: Int
) : BgCatAdapter.OnBgCatSelectedListener {
    override fun onCategorySelected(list: BGCatList) {
        // Each reserved branch returns early, so none of them touches the background list or the
        // cache.
        if (list.subCatName.equals("ImagePicker")) {
            workSpace.currentType = "ImagePicker"
            workSpace.openImagePicker()
            return
        } else if (list.subCatName.equals("Picker")) {
            workSpace.currentType = "Picker"
            workSpace.binding.pickerLayout.visibility = View.VISIBLE
            workSpace.binding.listLayout.visibility = View.GONE
            return
        } else if (list.subCatName.equals("DefaultColor")) {
            workSpace.currentType = "DefaultColor"
            workSpace.binding.pickerLayout.visibility = View.GONE
            workSpace.binding.listLayout.visibility = View.VISIBLE
            WorkSpaceActivity.colorNameAdapter = ColorAdapter(workSpace.activity, workSpace.colorNames)
            workSpace.binding.recyclerView.setHasFixedSize(true)
            (workSpace.binding.recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations =
                false
            workSpace.binding.recyclerView.itemAnimator = null
            workSpace.binding.recyclerView.layoutManager =
                GridLayoutManager(workSpace, 2, RecyclerView.HORIZONTAL, false)
            workSpace.binding.recyclerView.adapter = WorkSpaceActivity.colorNameAdapter
            WorkSpaceActivity.colorNameAdapter!!.notifyDataSetChanged()
            // Background colour mode is marked by setting isBlendMode alone among the four shared
            // mode flags; FrameCategoryListener sets isFrameMode instead.
            WorkSpaceActivity.isBlendMode = true
            WorkSpaceActivity.isFrameMode = false
            WorkSpaceActivity.isShapeMode = false
            WorkSpaceActivity.isTextMode = false

            workSpace.setSecondToolVisible(false)
            WorkSpaceActivity.colorNameAdapter!!.setOnColorSelectedListener(BackgroundColorListener(workSpace))
            WorkSpaceActivity.colorNameAdapter?.let {
                it.notifyDataSetChanged()
                it.clearSelection()
            }

            return
        }
        workSpace.clearBackgroundItems()
        // Passing 0 here, where FrameCategoryListener passes 1, is the only difference between the
        // two listeners' content paths.
        workSpace.setupBackgroundRecycler(0)
        workSpace.binding.pickerLayout.visibility = View.GONE
        workSpace.binding.listLayout.visibility = View.VISIBLE
        val frontContent =
            workSpace.storeUserData.getString(Constants.backgroundContentCall + "_" + list.subCatId)!!
        if (frontContent.isNotEmpty()) {
            val payload = Constants.AppUtils.createGson().fromJson(
                frontContent,
                HomeScreenMoreContent::class.java
            )
            workSpace.SubCatContentLoadTask(
                list,
                position,
                payload.data
            ).execute()
        }
        // This runs whether or not cached content was found.
        workSpace.loadBackgroundContent(list, position)
    }

    override fun onSubCategorySelected(subCatName: String?) {
    }

    class BackgroundColorListener(private val workSpace: WorkSpaceActivity) :
        ColorAdapter.OnColorSelectedListener {
        override fun onColorSelected(position: Int) {
            workSpace.fontChanged = true

            // A position out of range returns after fontChanged has already been set.
            if (workSpace.colorNames.isEmpty() || position >= workSpace.colorNames.size || position < 0) {
                return
            }
            val hex = workSpace.colorNames[position].colorName
            // %06X pads to six hex digits, so 0x00FF00 becomes #00FF00. A colour int with a
            // non-zero alpha byte keeps all eight digits, for example #FF112233.
            val col = String.format("#%06X", hex)

            val hexCode = Constants.AppUtils.ensureHashPrefix(col)
            // The bitmap is cleared first so the solid colour shows instead of an image chosen
            // earlier.
            workSpace.binding.backgroundImage.setImageBitmap(null)
            workSpace.binding.backgroundImage.setBackgroundColor(hex)


            val frame = WorkSpaceActivity.currentFrame
            if (frame != null) {
                // The frame's colour lives in bg[0]. An empty list gets a new entry first, and img
                // is emptied so the colour replaces any image.
                if (frame.bg.isEmpty()) {
                    val item = FrameItem.BGItem()
                    frame.bg.add(item)
                    frame.bg[0]!!.img = ""
                    frame.bg[0]!!.clr = hexCode
                } else {
                    frame.bg[0]!!.img = ""
                    frame.bg[0]!!.clr = hexCode
                }
            }

        }
    }
}

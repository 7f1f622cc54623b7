/*
 * Handles a sub-category tap in the text/overlay variant of the workspace, using the same four-way
 * branch on subCatName as the shape listener. It also toggles overlayLayout and wires swatch taps
 * to TextColorPickListener. Choosing DefaultColor rebuilds the shared colorNameAdapter and sets
 * isTextMode as the only active mode flag. A later swatch tap then writes the colour into
 * currentFrame's txt entries and onto the text sticker whose tag matches selectedStickerTag. The
 * activity and WorkSpaceActivity's companion hold all the state these classes read and change.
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
 * position reaches only BackgroundLoadTask and loadBackgroundContent in the content branch; the
 * other branches ignore it.
 */
class SubCatSelectWithOverlayListener(val activity: WorkSpaceActivity, val position: Int) : BgCatAdapter.OnBgCatSelectedListener {
    override fun onSubCategorySelected(subCatName: String?) {
    }

    override fun onCategorySelected(list: BGCatList) {
        if (list.subCatName == "ImagePicker") {
            activity.currentType = "ImagePicker"
            activity.openImagePicker()

        } else if (list.subCatName == "Picker") {
            activity.currentType = "Picker"
            activity.binding.colorPickerLayout.setVisibility(View.VISIBLE)
            // overlayLayout is hidden only in this branch; the swatch and content branches make it
            // visible again.
            activity.binding.overlayLayout.setVisibility(View.GONE)

        } else if (list.subCatName == "DefaultColor") {

            activity.currentType = "DefaultColor"
            activity.binding.colorPickerLayout.setVisibility(View.GONE)
            activity.binding.overlayLayout.setVisibility(View.VISIBLE)
            // As in the shape listener, each selection replaces the shared adapter, and with it
            // any listener the previous adapter carried.
            WorkSpaceActivity.colorNameAdapter = ColorAdapter(activity.activity, activity.colorNames)

            activity.binding.colorRecyclerView.setHasFixedSize(true)
            activity.binding.colorRecyclerView.setLayoutManager(GridLayoutManager(activity, 2, LinearLayoutManager.HORIZONTAL, false))
            val itemAnimator = activity.binding.colorRecyclerView.getItemAnimator()
            if (itemAnimator is SimpleItemAnimator)
                itemAnimator.supportsChangeAnimations = false
            activity.binding.colorRecyclerView.setItemAnimator(null)
            activity.binding.colorRecyclerView.setAdapter(WorkSpaceActivity.colorNameAdapter)
            WorkSpaceActivity.colorNameAdapter?.notifyDataSetChanged()


            // These shared flags switch the workspace to text colouring. isTextMode is on and
            // isShapeMode is off, the reverse of the shape listener.
            WorkSpaceActivity.isBlendMode = false
            WorkSpaceActivity.isFrameMode = false
            WorkSpaceActivity.isShapeMode = false
            WorkSpaceActivity.isTextMode = true


            // Swatch taps now go to TextColorPickListener, and unlike the shape variant this
            // branch leaves setSecondToolVisible untouched.
            WorkSpaceActivity.colorNameAdapter!!.clickListener = TextColorPickListener(activity)
            WorkSpaceActivity.colorNameAdapter?.notifyDataSetChanged()
            WorkSpaceActivity.colorNameAdapter?.clearSelection()

        } else {
            activity.clearBackgroundItems()
            activity.setupBackgroundRecycler(3)

            activity.binding.colorPickerLayout.setVisibility(View.GONE)
            activity.binding.overlayLayout.setVisibility(View.VISIBLE)

            // Cached JSON content for this sub category, if any
            val keyWord: String = activity.storeUserData.getString(
                Constants.backgroundContentCall + "_" + list.subCatId
            )!!

            // An empty cached string skips the task; loadBackgroundContent below runs in either
            // case, after the task when there is one.
            if (keyWord.length > 0) {
                val homeScreenContent: HomeScreenMoreContent = Constants.AppUtils.createGson()
                    .fromJson(keyWord, HomeScreenMoreContent::class.java)
                activity.BackgroundLoadTask(list, position, homeScreenContent.data).execute()
            }
            activity.loadBackgroundContent(list, position)
        }
    }



    /**
     * Recolours text whether or not a sticker is selected. Frame updates are skipped only when
     * currentFrame is null, and the sticker update applies only where a tag matches.
     */
    class TextColorPickListener(var activity: WorkSpaceActivity) : ColorAdapter.OnColorSelectedListener {

        override fun onColorSelected(i1: Int) {

            activity.fontChanged = true

            // Same "#%06X" formatting as the shape listener, so a colorName of 0x3366 becomes
            // "#003366".
            val colorString: String = java.lang.String.format(
                "#%06X",
                activity.colorNames[i1].colorName
            )


            val color = Constants.AppUtils.ensureHashPrefix(colorString)
            if (WorkSpaceActivity.currentFrame != null) {
                // Both branches write to item 0; an empty txt list first gains a new TxtItem, so
                // the first text entry always ends up with cleared mask fields and the new colour.
                if (WorkSpaceActivity.currentFrame!!.txt.size == 0) {
                    val txtItem = FrameItem.TxtItem()
                    WorkSpaceActivity.currentFrame!!.txt?.add(txtItem)
                    WorkSpaceActivity.currentFrame!!.txt?.get(0)?.mask = ""
                    WorkSpaceActivity.currentFrame!!.txt?.get(0)?.maskId = ""
                    WorkSpaceActivity.currentFrame!!.txt?.get(0)?.clr = color
                } else {
                    WorkSpaceActivity.currentFrame!!.txt?.get(0)?.mask = ""
                    WorkSpaceActivity.currentFrame!!.txt?.get(0)?.maskId = ""
                    WorkSpaceActivity.currentFrame!!.txt?.get(0)?.clr = color
                }
            }
            // Give every text item of the frame the picked colour
            if (activity.textStickers.size > 0) {
                // The loop pairs frame txt entry i2 with sticker index i2 and writes only clr.
                // With three stickers, txt[0] to txt[2] get the colour, while item 0 alone has its
                // mask fields cleared. Each pass rebuilds the same string.
                for (i2 in 0..<activity.textStickers.size) {
                    val colorString2: String = java.lang.String.format(
                        "#%06X",
                        activity.colorNames[i1].colorName
                    )
                    val color2 = Constants.AppUtils.ensureHashPrefix(colorString2)
                    WorkSpaceActivity.currentFrame?.txt?.get(i2)?.clr = color2
                }
            }
            // Apply the plain colour to the selected text sticker
            for (i3 in 0..<activity.textStickers.size) {


                // Stickers are matched by the string form of their tag. The mask (kept in fontPath
                // and fontStyleName) and the paint shader are cleared because a shader on a Paint
                // overrides its plain colour.
                if (activity.textStickers[i3].getTag().toString() == activity.selectedStickerTag) {
                    activity.textStickers[i3].fontPath = ""
                    activity.textStickers[i3].fontStyleName = ""
                    activity.textStickers[i3].paint.setShader(null)
                    activity.textStickers[i3].textView.refresh()
                    activity.textStickers[i3].textView.invalidate()
                    // textColor takes the raw integer, while the frame entries hold the formatted
                    // string.
                    activity.textStickers[i3].textColor = activity.colorNames[i1].colorName
                }
            }

        }
    }

}

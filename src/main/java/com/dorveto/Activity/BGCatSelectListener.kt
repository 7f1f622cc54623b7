/*
 * Reacts to a tap on a frame category. It marks the category, resets the sticker list and shows
 * any cached frame items at once. It then asks for fresh content for the same category.
 */
package com.dorveto.Activity

import app.adapters2.BgCategoryAdapter
import com.dorveto.Model.BGCatList
import com.dorveto.Model.HomeScreenMoreContent
import com.dorveto.Utils.Constants

class BGCatSelectListener(private val workSpace: WorkSpaceActivity) :
    BgCategoryAdapter.OnBgSelectListener {
    override fun onItemSelected(list: BGCatList) {
        workSpace.markSelectedCategory(list.subCatName)
        workSpace.clearStickerItems()
        workSpace.setupBgImageList()

        // The cache key is frameContentCall, an underscore and the sub-category id, so id 7 reads
        // frameContentCall_7. A null value throws, and an empty string skips the cached pass.
        val frontContent =
            workSpace.storeUserData.getString(Constants.frameContentCall + "_" + list.subCatId)!!
        if (frontContent.isNotEmpty()) {
            val payload = Constants.AppUtils.createGson().fromJson(
                frontContent,
                HomeScreenMoreContent::class.java
            )
            workSpace.backgroundItems!!.clear()
            workSpace.backgroundItems!!.addAll(payload.data)
            workSpace.FrameItemsLoadTask(list).execute()
        }
        workSpace.loadSubCatContent(list)
    }
}

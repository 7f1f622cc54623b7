/*
 * Reacts to a sticker category tap the same way as BGCatSelectListener. The difference is that it
 * reads stickerContentCall cache entries into bgData, shows them through CategoryLoadTask and then
 * calls loadStickerSubCatContent.
 */
package com.dorveto.Activity

import app.adapters2.BgCategoryAdapter
import com.dorveto.Model.BGCatList
import com.dorveto.Model.HomeScreenMoreContent
import com.dorveto.Utils.Constants

class StickerCatSelectListener(private val workSpace: WorkSpaceActivity) :
    BgCategoryAdapter.OnBgSelectListener {
    override fun onItemSelected(list: BGCatList) {
        workSpace.markSelectedCategory(list.subCatName)
        workSpace.clearStickerItems()
        workSpace.setupBgImageList()
        // The key is stickerContentCall, an underscore and the sub-category id. A null value
        // throws, and an empty one skips the cached pass.
        val frontContent =
            workSpace.storeUserData.getString(Constants.stickerContentCall + "_" + list.subCatId)!!
        if (frontContent.isNotEmpty()) {
            val payload = Constants.AppUtils.createGson().fromJson(
                frontContent,
                HomeScreenMoreContent::class.java
            )
            workSpace.bgData!!.clear()
            workSpace.bgData!!.addAll(payload.data)
            workSpace.CategoryLoadTask(list).execute()
        }
        workSpace.loadStickerSubCatContent(list)
    }
}

/*
 * Forwards a tap on a frame item to loadSticker. It takes the colour flag from the tapped row of
 * bgCatMixList and the category from the owning FrameItemsLoadTask.
 */
package com.dorveto.Activity

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorveto.View.CircleProgressbar
import app.sticker.StickerAdapter

class ItemClickListener(
    private val workSpace: WorkSpaceActivity,
    private val item: WorkSpaceActivity.FrameItemsLoadTask
) : StickerAdapter.OnItemActionListener {

    override fun onItemAction(
        position: Int,
        progressbar: CircleProgressbar,
        imageView: ImageView,
        textView: TextView,
        layout: ConstraintLayout
    ) {
        workSpace.fontChanged = true

        // Only the first flag comes from isColor == 1, and the second is always false. A null
        // isColor or an out-of-range position throws.
        workSpace.loadSticker(
            position, item.catList.subCatName, item.catList.subCatName,
            workSpace.bgCatMixList[position].isColor!! == 1, false,
            progressbar, imageView, textView, layout,
            item.catList.catId, item.catList.catName,
            item.catList.subCatId, item.catList.subCatName,
            workSpace.bgCatMixList[position].updated_at
        )
    }
}

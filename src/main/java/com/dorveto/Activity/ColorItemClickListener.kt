/*
 * Forwards a tap on a mixed sticker item to loadMixSticker. It combines the tapped row of
 * bgCatMixList with the category that the owning CategoryLoadTask was built for.
 */
package com.dorveto.Activity

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorveto.View.CircleProgressbar
import app.sticker.StickerAdapter

class ColorItemClickListener(
    private val workSpace: WorkSpaceActivity, private val item: WorkSpaceActivity.CategoryLoadTask
) : StickerAdapter.OnItemActionListener {
    override fun onItemAction(
        position: Int,
        progressbar: CircleProgressbar,
        imageView: ImageView,
        textView: TextView,
        layout: ConstraintLayout
    ) {
        workSpace.fontChanged = true
        // The same isColor == 1 test fills three flags. The position must index bgCatMixList and
        // isColor must be non-null, or the call throws.
        workSpace.loadMixSticker(
            position, item.catList.subCatName, item.catList.subCatName, position,
            workSpace.bgCatMixList[position].isColor!! == 1,
            workSpace.bgCatMixList[position].isColor!! == 1,
            workSpace.bgCatMixList[position].isColor!! == 1,
            false,
            progressbar, imageView, textView, layout,
            item.catList.catId, item.catList.catName,
            item.catList.subCatId, item.catList.subCatName,
            workSpace.bgCatMixList[position].updated_at
        )
    }
}

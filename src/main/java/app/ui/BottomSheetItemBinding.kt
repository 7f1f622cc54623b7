/*
 * Looks up the action sheet's views once, at construction, from the root that inflate creates
 * without a parent. The non-null property types make a missing id throw while the binding is
 * built.
 */
package app.ui

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorveto.R

/**
 * The views of a saved work's action sheet, bottom_sheet_item: share, edit, delete and cancel.
 */
class BottomSheetItemBinding(val rootLayout: LinearLayout) {
    val titleText: TextView = rootLayout.findViewById(R.id.sheetTitleText)
    val closeButton: ImageView = rootLayout.findViewById(R.id.sheetCloseButton)
    val previewImage: ImageView = rootLayout.findViewById(R.id.sheetPreviewImage)
    /**
     * container holds the share button layout, sheetShareButton; shareText is its label.
     */
    val container: LinearLayout = rootLayout.findViewById(R.id.sheetShareButton)
    val shareText: TextView = rootLayout.findViewById(R.id.sheetShareText)
    val editButton: LinearLayout = rootLayout.findViewById(R.id.sheetEditButton)
    val deleteButton: LinearLayout = rootLayout.findViewById(R.id.sheetDeleteButton)
    val deleteText: TextView = rootLayout.findViewById(R.id.sheetDeleteText)
    val cancelText: TextView = rootLayout.findViewById(R.id.sheetCancelText)

    companion object {
        // With a null parent, the root's own layout_* attributes are ignored. The root element
        // must be a LinearLayout for the cast.
        @JvmStatic
        fun inflate(inflater: LayoutInflater): BottomSheetItemBinding =
            BottomSheetItemBinding(inflater.inflate(R.layout.bottom_sheet_item, null, false) as LinearLayout)
    }
}

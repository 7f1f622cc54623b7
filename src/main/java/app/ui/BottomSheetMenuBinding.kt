/*
 * Looks up the delete confirmation sheet's views once, at construction. Its title, close, preview
 * and delete ids are the same ones the action sheet layout uses, so both bindings read the same
 * field names from different layouts.
 */
package app.ui

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorveto.R

/**
 * The views of the delete confirmation sheet, bottom_sheet_menu.
 */
class BottomSheetMenuBinding(val rootLayout: LinearLayout) {
    val titleText: TextView = rootLayout.findViewById(R.id.sheetTitleText)
    val closeButton: ImageView = rootLayout.findViewById(R.id.sheetCloseButton)
    val previewImage: ImageView = rootLayout.findViewById(R.id.sheetPreviewImage)
    val deleteButton: LinearLayout = rootLayout.findViewById(R.id.sheetDeleteButton)
    val deleteText: TextView = rootLayout.findViewById(R.id.sheetDeleteText)
    val dismissButton: LinearLayout = rootLayout.findViewById(R.id.sheetDismissButton)
    val cancelText: TextView = rootLayout.findViewById(R.id.sheetCancelText)

    companion object {
        // Inflated without a parent, so the caller decides where the root goes. A root that is not
        // a LinearLayout fails the cast.
        @JvmStatic
        fun inflate(inflater: LayoutInflater): BottomSheetMenuBinding =
            BottomSheetMenuBinding(inflater.inflate(R.layout.bottom_sheet_menu, null, false) as LinearLayout)
    }
}

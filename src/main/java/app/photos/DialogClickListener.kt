/*
 * Dismisses the bottom sheet it was built with on every click, whichever view was tapped.
 */
package app.photos

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Closes a saved-work bottom sheet (its close and cancel buttons); mode tells which button.
 */
class DialogClickListener(private val dialog: BottomSheetDialog, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}

package app.listeners

import android.content.DialogInterface

/**
 * Simple dialog listener that just dismisses the dialog.
 */
class DismissDialogListener : DialogInterface.OnClickListener {
    /**
     * which is ignored, so every button only dismisses the dialog.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

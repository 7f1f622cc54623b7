package app.listeners

import android.content.DialogInterface
import com.dorveto.Activity.WorkSpaceActivity
import kotlinx.coroutines.d0_2

/**
 * Clears the workspace state and closes the activity.
 */
class ResetWorkspaceDialogListener(private val activity: WorkSpaceActivity) : DialogInterface.OnClickListener {
    /**
     * Dismisses first and clears the text selection and tools. It then resets the d0_2 fields and
     * finishes the host.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.clearTextSelection()
        activity.setTextToolsVisible(false)
        activity.selectedStickerTag = ""
        // Zeroing the d0_2 fields is wrapped, so a failure there still lets the host activity
        // finish.
        try {
            d0_2.d = 0
            d0_2.e = 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        activity.activity.finish()
    }
}

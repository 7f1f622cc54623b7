package app.listeners

import android.content.DialogInterface
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Utils.CanvasSize

/**
 * Clears the workspace state and closes the activity.
 */
class ResetWorkspaceDialogListener(private val activity: WorkSpaceActivity) : DialogInterface.OnClickListener {
    /**
     * Dismisses first and clears the text selection and tools. It then resets the canvas size and
     * finishes the host.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.clearTextSelection()
        activity.setGuideLinesVisible(false)
        activity.selectedStickerTag = ""
        // Zeroing the canvas size is wrapped, so a failure there still lets the host activity
        // finish.
        try {
            CanvasSize.width = 0
            CanvasSize.height = 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        activity.activity.finish()
    }
}

/*
 * Listeners for FeedbackActivity: two radio buttons write its isFeedback flag, the rationale
 * dialog's positive button requests storage permission, and one shared object dismisses dialogs.
 */
package app.highlight.base

import android.Manifest
import android.content.DialogInterface
import android.widget.CompoundButton
import androidx.core.app.ActivityCompat
import com.dorveto.Activity.FeedbackActivity

/** "Feedback" chosen. */
class FirstRadioChangeListener(private val activity: FeedbackActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Only the checked event writes, so isFeedback follows whichever radio became checked, and
        // the unchecking of the other one is ignored.
        if (isChecked) activity.isFeedback = true
    }
}

/** "Report an issue" chosen. */
class SecondRadioChangeListener(private val activity: FeedbackActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) activity.isFeedback = false
    }
}

/** "Grant" in the storage rationale: asks for the permission, then the picker follows. */
class PermissionRationaleListener(private val activity: FeedbackActivity, private val code: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The answer comes back to FeedbackActivity's onRequestPermissionsResult under code.
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), code)
    }
}

/**
 * Holds no state, so this one instance serves every dialog.
 */
object DialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

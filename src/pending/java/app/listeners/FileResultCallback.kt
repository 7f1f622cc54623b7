package app.listeners

import com.dorveto.Activity.WorkSpaceActivity
import java.io.File

class FileResultCallback(
    val activity: WorkSpaceActivity,
    val timestamp: Long
) : (File) -> Unit {
    override
    /**
     * runOnUiThread runs JsonExportRunnable at once when already on the UI thread, and posts it
     * there otherwise.
     */
    fun invoke(file: File) {
        activity.runOnUiThread(
            JsonExportRunnable(activity,file,timestamp)
        )
    }
}

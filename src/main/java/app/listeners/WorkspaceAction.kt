/*
 * Runnable that performs one UI step on WorkSpaceActivity, chosen by the action code. Code 0
 * refreshes the content list, and code 1 slides the toast away. Any other code finishes a save: it
 * registers the output file with the media scanner, broadcasts that saved files changed, closes
 * open dialogs and opens SaveStoryLightActivity. It changes views, so it has to run on the main
 * thread.
 */
package app.listeners

import android.app.Dialog
import android.content.Intent
import android.media.MediaScannerConnection
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.dorveto.Activity.SaveStoryLightActivity
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.R
import com.dorveto.Utils.Constants

class WorkspaceAction(val activity: WorkSpaceActivity, val action: Int): Runnable {
    override fun run() {
        when (action) {
            0 ->{
                if (activity.contentAdapter != null) {
                    // Full refresh of the content adapter; nothing happens while that adapter is
                    // null.
                    activity.contentAdapter!!.notifyDataSetChanged()
                }
            }
            1 ->{
                try {
                    val animation_show: Animation = AnimationUtils.loadAnimation(activity.activity, R.anim.slide_down)
                    activity.binding.toastLayout.startAnimation(animation_show)
                    // The view becomes GONE right after the slide-down animation starts.
                    activity.binding.toastLayout.visibility = View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                // Asks the media scanner to index the saved file. outputFile must be set before
                // this branch runs, or the !! throws.
                MediaScannerConnection.scanFile(
                    activity.activity, arrayOf(activity.outputFile!!.absolutePath), null,
                    MediaScanListener()
                )

                //----------update re creation file--------------------
                val myIntent = Intent()
                myIntent.action = Constants.actionUpdateSaved
                // setPackage limits the broadcast to receivers in this app.
                myIntent.setPackage(activity.packageName)
                activity.sendBroadcast(myIntent)

                // The saving dialog is dismissed only when it exists and is showing.
                val savingDialog = activity.savingDialog
                if (savingDialog != null) {
                    val dialog = savingDialog.dialog as Dialog?
                    if (dialog != null && dialog.isShowing) {
                        savingDialog.dismissDialog()
                    }
                }

                Log.i("WorkspaceActivity", "+++FilePath=" + activity.outputFile!!.absolutePath)


                //---------Go to SaveStory Activity-------------
                val filePath = activity.outputFile!!.absolutePath
                val bgTableHolder = activity.bgTableHolder

                if (savingDialog != null) {
                    val dialog = savingDialog.dialog as Dialog?
                    if (dialog != null && dialog.isShowing) {
                        savingDialog.dismissDialog()
                    }
                }

                if (bgTableHolder != null) {
                    // The background holder's dialog is closed the same way, so no dialog stays
                    // over the next screen.
                    val dialog = bgTableHolder.dialog as Dialog?
                    if (dialog != null && dialog.isShowing) {
                        bgTableHolder.dismissDialog()
                    }
                }

                // The saved file's absolute path goes to SaveStoryLightActivity in the "image"
                // extra.
                activity.startActivity(Intent(activity.activity, SaveStoryLightActivity::class.java).putExtra("image", filePath))
            }
        }
    }
}

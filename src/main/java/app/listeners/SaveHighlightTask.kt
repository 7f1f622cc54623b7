/*
 * Saves the current workspace image as a PNG highlight behind a modal progress dialog.
 * onPreExecute swaps any showing dialog of workspace.progressHelper for a non-cancelable one with
 * a saving message; doInBackground waits 800 ms and returns MyApplication.instance.cachedBitmap;
 * onPostExecute clears some style state chosen by the active mode flag, then hands the bitmap to
 * ScreenshotSaver with a FileResultCallback. A null bitmap instead dismisses the dialog and shows
 * a failure snackbar. The mode flags, currentFrame, the sticker names and the selected stickers
 * are companion members of WorkSpaceActivity, shared with the rest of the workspace.
 */
package app.listeners

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Activity.WorkSpaceActivity.Companion.currentFrame
import com.dorveto.Activity.WorkSpaceActivity.Companion.currentStickerName
import com.dorveto.Activity.WorkSpaceActivity.Companion.currentStickerName2
import com.dorveto.Activity.WorkSpaceActivity.Companion.isBlendMode
import com.dorveto.Activity.WorkSpaceActivity.Companion.isFrameMode
import com.dorveto.Activity.WorkSpaceActivity.Companion.isShapeMode
import com.dorveto.Activity.WorkSpaceActivity.Companion.selectedFrameSticker
import com.dorveto.Activity.WorkSpaceActivity.Companion.selectedSticker
import com.dorveto.Application.MyApplication
import com.dorveto.Model.FrameItem
import com.dorveto.R
import com.dorveto.Utils.CoroutineAsyncTask
import com.dorveto.Utils.Constants.AppUtils
import com.dorveto.screenshot.ScreenshotSaver
import stickers.DrawableSticker
import java.io.File

class SaveHighlightTask(val workspace: WorkSpaceActivity) : CoroutineAsyncTask<Void?, Void, Bitmap?>() {

    /**
     * The result is cachedBitmap as read after the pause; a null value sends onPostExecute to the
     * failure path.
     */
    override fun doInBackground(vararg params: Void?): Bitmap? {
        try {
            // An interrupted sleep is printed and the bitmap is still read.
            Thread.sleep(800)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return MyApplication.instance.cachedBitmap
    }

    override fun onPreExecute() {
        val progressHelper = workspace.progressHelper
        // A dialog that is already showing is dismissed first, so two progress dialogs do not
        // stack.
        if (progressHelper != null) {
            val shownDialog = progressHelper.dialog as Dialog?
            if (shownDialog != null && shownDialog.isShowing) {
                progressHelper.dismissDialog()
            }
        }
        val activity = workspace.activity
        val message = workspace.getString(R.string.saving_highlight_progress_message)
        // workspace.progressHelper must be non-null here; the check above only guards the
        // dismissal, and the !! throws otherwise.
        progressHelper!!.activity = activity
        val dialog = Dialog(activity)
        progressHelper.dialog = dialog
        // The no-title feature has to be requested before setContentView, which Android requires
        // for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        (progressHelper.dialog as Dialog).setContentView(R.layout.dialog_progress)
        (progressHelper.dialog as Dialog).window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The progress bar and message view come from the dialog_progress layout; a layout without
        // these ids makes the casts throw.
        progressHelper.progressBar =
            (progressHelper.dialog as Dialog).findViewById<View>(R.id.progressBar) as ProgressBar
        val messageView = (progressHelper.dialog as Dialog).findViewById<View>(R.id.txtMessage) as TextView
        messageView.text = message
        messageView.visibility = View.VISIBLE
        (progressHelper.progressBar as ProgressBar).visibility = View.VISIBLE
        (progressHelper.dialog as Dialog).setCancelable(false)
        (progressHelper.dialog as Dialog).setCanceledOnTouchOutside(false)
        (progressHelper.dialog as Dialog).show()
    }

    override fun onPostExecute(bitmap: Bitmap?) {
        val progressHelper = workspace.progressHelper
        try {
            Log.i("WorkspaceActivity:", "+++onPostExec")
            if (bitmap != null) {
                // Only one branch runs, tested in order: blend, frame, shape, otherwise text.
                if (isBlendMode) {
                    // Blend mode: when bg has entries and currentStickerName is non-empty, bg[0]
                    // gets an empty image and currentStickerName as its color.
                    if (currentFrame != null && currentFrame!!.bg.size > 0) {
                        if (currentStickerName != null && currentStickerName?.isNotEmpty()!!) {
                            if (currentFrame != null) {
                                if (currentFrame!!.bg.isEmpty()) {
                                    currentFrame!!.bg.add(FrameItem.BGItem())
                                    (currentFrame!!.bg[0] as FrameItem.BGItem).img = ""
                                    (currentFrame!!.bg[0] as FrameItem.BGItem).clr =
                                        currentStickerName!!
                                } else {
                                    // updating background image and color
                                    (currentFrame!!.bg[0] as FrameItem.BGItem).img = ""
                                    (currentFrame!!.bg[0] as FrameItem.BGItem).clr =
                                        currentStickerName!!
                                }
                            }
                        }
                    }
                } else if (isFrameMode) {
                    // Frame mode compares every frame sticker with every frm entry, so the work is
                    // stickers times entries.
                    if (currentFrame != null && currentFrame!!.frm.size > 0) {
                        if (workspace.binding.frameStickerView.stickers.size > 0) {
                            for (j in 0 until workspace.binding.frameStickerView.stickers.size) {
                                for (k in 0 until currentFrame!!.frm.size) {
                                    // Only frame entries whose frmName starts with "shape",
                                    // ignoring case, are matched against the sticker's entryIndex;
                                    // a null entry or name is passed over.
                                    if (currentFrame!!.frm[k]?.frmName?.startsWith(
                                            "shape",
                                            ignoreCase = true
                                        ) == true
                                    ) {
                                        // A sticker that is not a DrawableSticker makes this cast
                                        // throw; the outer catch prints it and the save is
                                        // skipped.
                                        val sticker = workspace.binding.frameStickerView.stickers[j] as DrawableSticker
                                        // A match clears maskName and colorStringName on
                                        // selectedFrameSticker, not on the matched sticker; the
                                        // matched sticker only decides whether the clearing
                                        // happens.
                                        if (sticker.entryIndex == currentFrame!!.frm[k]!!.index) {
                                            selectedFrameSticker?.maskName = ""
                                            selectedFrameSticker?.colorStringName = ""
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (isShapeMode) {
                    // A null currentFrame has no shape entries to match.
                    if ((currentFrame?.shp?.size ?: 0) > 0) {
                        // Shape mode pairs each shp entry with each shape sticker; a match on
                        // entryIndex clears the mask and color names of selectedSticker, whichever
                        // sticker matched.
                        for (j in 0 until currentFrame?.shp!!.size) {
                            for (k in 0 until workspace.binding.shapeStickerView.stickers.size) {
                                val index =
                                    (currentFrame!!.shp[j] as FrameItem.ShpItem).index
                                val sticker = workspace.binding.shapeStickerView.stickers[k] as DrawableSticker
                                if (index == sticker.entryIndex) {
                                    selectedSticker?.maskName = ""
                                    selectedSticker?.colorStringName = ""
                                }
                            }
                        }
                    }
                } else {
                    // Text mode: each text sticker whose tag string equals currentStickerName2
                    // loses its paint shader, font path and font style name.
                    if (workspace.textStickers.size > 0) {
                        for (i in 0 until workspace.textStickers.size) {
                            if (workspace.textStickers[i].tag.toString() == currentStickerName2) {
                                workspace.textStickers[i].paint.shader = (null)
                                workspace.textStickers[i].fontPath = ""
                                workspace.textStickers[i].fontStyleName = ""
                            }
                        }
                    }
                }
                val activity = workspace.activity
                // The highlight is saved into a folder named after the app inside the public
                // Pictures directory.
                val picturesDir =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                val file = File(picturesDir, activity.getString(R.string.app_name))
                File(
                    Environment.getExternalStorageDirectory().absolutePath,
                    activity.getString(R.string.app_name)
                )
                // The mkdirs results are not checked; the directory is passed on whether or not it
                // exists.
                if (!file.exists()) {
                    file.mkdirs()
                    file.mkdir()
                }
                if (!file.exists()) {
                    file.mkdirs()
                    file.mkdir()
                }
                // The same millisecond value names the file and goes to FileResultCallback; with
                // the value 12345 the file is the app name followed by "12345.png".
                val currentTimeMillis = System.currentTimeMillis()
                val fileName = workspace.getString(R.string.app_name) + currentTimeMillis + ".png"
                // On success this method leaves the progress dialog open.
                ScreenshotSaver.saveScreenshot(
                    workspace.activity,
                    bitmap,
                    fileName,
                    file,
                    FileResultCallback(workspace, currentTimeMillis)
                )
            }else{
                // A null bitmap dismisses a showing dialog and reports the failure on rootLayout.
                if (progressHelper != null) {
                    val shownDialog = progressHelper.dialog as Dialog?
                    if (shownDialog != null && shownDialog.isShowing) {
                        progressHelper.dismissDialog()
                    }
                }
                workspace.binding.rootLayout.let { it1 -> AppUtils.showSnackbar(it1, "Failed to save highlight.") }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

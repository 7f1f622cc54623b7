/*
 * Share action of the gallery item sheet: on an accepted tap it closes the sheet and sends the
 * image at position through the system chooser. The intent carries Constants.appTitle as subject,
 * a string resource plus Constants.storeShareUrl as text, and a FileProvider content URI as
 * stream. Any failure shows a snackbar and prints the exception.
 */
package app.photos

import android.content.Intent
import android.view.View
import androidx.core.content.FileProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorveto.Utils.Constants
import com.dorveto.Utils.RelaunchHelper
import com.dorveto.R
import app.ui.BottomSheetItemBinding
import java.io.File

class ShareItemListener(
    private val dialog: BottomSheetDialog,
    private val fragment: GalleryFragment2,
    private val binding: BottomSheetItemBinding,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (Constants.AppUtils.isShortClickAllowed()) {
            dialog.cancel()
            val container = binding.container
            // The path is read before the try block, so a position outside files throws here
            // uncaught.
            val fileWithinMyDir = fragment.files[position].absolutePath
            try {
                val share = Intent()
                share.setAction(Intent.ACTION_SEND)
                share.putExtra(Intent.EXTRA_SUBJECT, Constants.appTitle)
                share.putExtra(
                    Intent.EXTRA_TEXT,
                    fragment.activity!!.getString(2131886668) + " \n\n" + Constants.storeShareUrl
                )
                share.setType("image/*")
                // A content URI is needed because other apps cannot read the private file by path;
                // getUriForFile throws IllegalArgumentException for a file outside the provider's
                // configured paths.
                share.putExtra(
                    Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                        fragment.activity!!,
                        "com.highlight.cover.maker.for.instagram.story.creator.storylight.provider",
                        File(fileWithinMyDir)
                    )
                )
                // Runs only once the intent is fully built, just before the chooser starts.
                RelaunchHelper.resetPremiumStatus()
                fragment.startActivity(
                    Intent.createChooser(
                        share,
                        fragment.getString(R.string.app_name)
                    )
                )
            } catch (e: Exception) {
                // Also reached when no activity can take the chooser intent.
                Constants.AppUtils.showSnackbar(
                    container,
                    fragment.getString(2131886188)
                )
                e.printStackTrace()
            }

        }

    }
}

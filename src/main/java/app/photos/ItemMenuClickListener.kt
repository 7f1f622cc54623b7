/*
 * On a tap that isShortClickAllowed accepts, builds two bottom sheets for the image at position.
 * The first shows a preview and share, edit, delete and cancel actions; the second asks to confirm
 * deletion. Delete on the first dismisses it and shows the second, whose delete button runs
 * ItemActionListener in mode 0. Edit is shown only when a matching json file exists in the private
 * json directory. The selection is cleared afterwards whether building succeeded or not.
 */
package app.photos

import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import app.ui.BottomSheetItemBinding
import app.ui.BottomSheetMenuBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorveto.Application.MyApplication
import com.dorveto.Utils.Constants
import java.io.File
import java.io.FileWriter

class ItemMenuClickListener(private val fragment: GalleryFragment2) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(
        adapterView: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // A tap rejected here does nothing at all, not even clearing the selection.
        if (Constants.AppUtils.isShortClickAllowed()) {
            val path = fragment.files
            try {
                val item = BottomSheetItemBinding.inflate(LayoutInflater.from(fragment.requireContext()))
                val cancelText = item.cancelText
                val edit = item.editButton
                // The sheet's window exists only because setContentView was called first, which
                // the window!! lines rely on.
                val dialog = BottomSheetDialog(fragment.activity!!)
                dialog.setContentView(item.rootLayout)
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(true)
                dialog.window!!.statusBarColor = ContextCompat.getColor(fragment.activity!!, 2131099736)
                dialog.window!!.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                item.titleText.text = (fragment.getString(2131886310))

                item.shareText.text = (fragment.getString(2131886665))
                item.deleteText.text = (fragment.getString(2131886239))
                cancelText.text = (fragment.getString(2131886251))
                // The sheet is already visible while the preview load and click handlers below are
                // attached.
                dialog.show()
                fragment.activity!!.let {
                    // Glide loads the File from files into previewImage, cropped to fill and
                    // without the fade animation.
                    Glide.with(it)
                        .load(path[position]).apply(RequestOptions().centerCrop().dontAnimate().disallowHardwareConfig())
                        .into(item.previewImage)
                }
                item.closeButton.setOnClickListener(
                    DialogClickListener(dialog, 0)
                )
                // Second sheet asks for confirmation before deleting
                val menuItem = BottomSheetMenuBinding.inflate(LayoutInflater.from(fragment.requireContext()))
                // The confirmation sheet is built now but only shown from the action sheet's
                // delete button.
                val dialog2 = BottomSheetDialog(fragment.activity!!)
                dialog2.setContentView(menuItem.rootLayout)
                dialog2.setCancelable(true)
                dialog2.setCanceledOnTouchOutside(true)
                dialog2.window!!.statusBarColor = ContextCompat.getColor(fragment.activity!!, 2131099736)
                menuItem.titleText.text =
                    MyApplication.instance.context!!.getString(2131886698)
                menuItem.cancelText.text =
                    MyApplication.instance.context!!.getString(2131886251)
                menuItem.deleteText.text = MyApplication.instance.context!!
                    .getString(2131886297)

                menuItem.closeButton.setOnClickListener(
                    DialogClickListener(dialog2, 1)
                )
                fragment.activity!!.let {
                    Glide.with(it)
                        .load(path[position]).apply(RequestOptions().centerCrop().dontAnimate().disallowHardwareConfig())
                        .into(menuItem.previewImage)
                }
                // Editing is offered only when the project json of the image exists
                if (Constants.cachedFiles[position].name.toString().endsWith(".jpg")) {
                    // Context.getDir prefixes the name with "app_", so with a files directory
                    // named "files" this is ".../app_files", and json goes below it.
                    val dir = ContextWrapper(fragment.activity!!)
                        .getDir(fragment.activity!!.filesDir.name, Context.MODE_PRIVATE)
                        .absolutePath
                    val mediaStorageDir = File(
                        dir,
                        "json"
                    )
                    // On first use the json directory is created along with an empty .nomedia
                    // file, which tells media scanners to skip the folder.
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs()
                        mediaStorageDir.mkdir()
                        val fdelete =
                            File(mediaStorageDir, ".nomedia")
                        val fileWriter = FileWriter(fdelete)
                        fileWriter.flush()
                        fileWriter.close()
                    }


                    // The json name is the image name with "jpg" replaced by "json", e.g.
                    // "card.jpg" gives "json/card.json".
                    if (File(
                            mediaStorageDir.absolutePath + "/" + Constants.cachedFiles[position]
                                .name.replace("jpg", "json")
                        ).exists()
                    ) {
                        edit.visibility = View.VISIBLE
                    } else {
                        edit.visibility = View.GONE
                    }
                } else {
                    // Any name not ending in ".jpg" is handled as a png, e.g. "card.png" gives
                    // "json/card.json".
                    val dir = ContextWrapper(fragment.activity!!)
                        .getDir(fragment.activity!!.filesDir.name, Context.MODE_PRIVATE)
                        .absolutePath

                    val mediaStorageDir = File(
                        dir,
                        "json"
                    )

                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs()
                        mediaStorageDir.mkdir()
                        val fdelete =
                            File(mediaStorageDir, ".nomedia")
                        val fileWriter = FileWriter(fdelete)
                        fileWriter.flush()
                        fileWriter.close()
                    }

                    if (File(
                            mediaStorageDir.absolutePath + "/" + Constants.cachedFiles[position]
                                .name.replace("png", "json")
                        ).exists()
                    ) {
                        edit.visibility = View.VISIBLE
                    } else {
                        edit.visibility = View.GONE
                    }
                }

                // The edit listener is attached even when the button is GONE; a GONE view receives
                // no clicks.
                edit.setOnClickListener(
                    OpenSavedItemListener(dialog, position, fragment)
                )
                // Tapping the sheet's container shares the image.
                item.container.setOnClickListener(
                    ShareItemListener(dialog, fragment, item, position)
                )
                // Delete swaps the action sheet for the confirmation sheet
                item.deleteButton.setOnClickListener {
                    dialog.dismiss()
                    dialog2.show()
                }
                // On the confirmation sheet, dismissButton and closeButton both use
                // DialogClickListener with mode 1.
                menuItem.dismissButton.setOnClickListener(DialogClickListener(dialog2, 1))
                // Confirming passes the confirmation sheet and the fragment, so ItemActionListener
                // mode 0 cancels this sheet before deleting.
                menuItem.deleteButton.setOnClickListener(ItemActionListener(position, dialog2, fragment, 0))
                cancelText.setOnClickListener(
                    DialogClickListener(dialog, 3)
                )
            } catch (e: Exception) {
                // Any failure while building, such as a null window or a position outside the
                // lists, is printed and the remaining setup is skipped.
                e.printStackTrace()
            }
            // Runs after the try block, so the selection is cleared even when building the sheets
            // failed.
            fragment.clearSelection()
        }

    }
}

/*
 * Click handler whose mode picks the action and how the untyped first and second are cast. Mode 0
 * takes a BottomSheetDialog and a GalleryFragment2 and deletes the image at position. Every other
 * mode takes a FileViewHolder and a FileGridAdapter and posts an ItemClickRunnable. Passing the
 * wrong types for a mode throws ClassCastException on click.
 */
package app.photos

import android.media.MediaScannerConnection
import android.os.Build
import android.view.View
import app.listeners.MediaScanListener
import app.adapters2.FileGridAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorveto.Utils.Constants

class ItemActionListener(
    private val position: Int,
    private val first : Any,
    private val second : Any,
    private val mode : Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when(mode){
            0->{
                // Mode 0 is built by the delete confirmation sheet in ItemMenuClickListener, with
                // that sheet as first.
                val dialog = first as BottomSheetDialog
                val fragment = second as GalleryFragment2
                if (Constants.AppUtils.isShortClickAllowed()) {
                    dialog.cancel()
                    // VERSION_CODES.R is API 30; from there on the file is not deleted here but
                    // passed on as a one-entry list to requestDelete.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // Scoped storage: deletion has to be requested through the media store
                        val idsSet = ArrayList<String>()
                        idsSet.add(fragment.findImageUri(fragment.activity!!, fragment.files[position].name))
                        fragment.requestDelete(fragment.activity!!, idsSet)
                    } else {
                        // Before API 30 the file at position is deleted directly on disk.
                        val path = fragment.files
                        try {
                            val file = path[position]
                            val filePath = file.absolutePath
                            // A missing file, or delete() returning false, leaves the list and
                            // grid unchanged.
                            if (file.exists()) {
                                if (file.delete()) {
                                    // Scanning the deleted path lets the media store drop its
                                    // record of the image.
                                    MediaScannerConnection.scanFile(
                                        fragment.activity,
                                        arrayOf(filePath),
                                        null,
                                        MediaScanListener()
                                    )
                                    // The item leaves the list, and the media scan runs, only after a
                                    // successful delete.
                                    path.removeAt(position)
                                    // The entry is removed from files first, so onItemRemoved sees
                                    // the shortened list.
                                    fragment.onItemRemoved(position)
                                }
                            }
                        }catch (e : Exception){
                            // Exceptions such as a position outside files are only printed.
                            e.printStackTrace()
                        }

                    }

                }
            }
            else->{
                // Non-zero modes cast in the other order: first is the view holder, second the
                // adapter.
                val adapter = second as FileGridAdapter
                val holder = first as FileGridAdapter.FileViewHolder
                // The action runs 62 ms later on the row's message queue.
                holder.binding.root.postDelayed(ItemClickRunnable(position, adapter, view, 1), 62L)
            }
        }

    }


}

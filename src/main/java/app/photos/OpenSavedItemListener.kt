/*
 * Edit action of the gallery item sheet: on an accepted tap it closes the sheet and looks for the
 * saved project json of the image at position in the json directory from FileUtils. If found, the
 * text is parsed with Gson into a FrameItem and WorkSpaceActivity starts with it as "item", "save"
 * true and "isBlank" false. Without a json file the sheet just closes.
 */
package app.photos

import android.content.Intent
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Model.FrameItem
import com.dorveto.Utils.Constants
import com.dorveto.Utils.FileUtils
import java.io.File

class OpenSavedItemListener(
    private val dialog: BottomSheetDialog,
    private val position: Int,
    private val fragment: GalleryFragment2
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (Constants.AppUtils.isShortClickAllowed()) {
            dialog.cancel()
            // The saved project lies next to the image as a json file of the same name
            if (Constants.cachedFiles[position].name.toString().endsWith(".jpg")) {
                // For example "card.jpg" maps to "<json dir>/card.json".
                val jsonPath = FileUtils.getJsonDir(fragment.activity!!).absolutePath + "/" +
                        Constants.cachedFiles[position].name.replace("jpg", "json")
                if (File(jsonPath).exists()) {
                    val temp = fragment.activity!!
                    // Malformed json makes Gson throw, and nothing in this method catches it.
                    val frameItem = Constants.AppUtils.createGson().fromJson(
                        FileUtils.readFileText(temp, jsonPath),
                        FrameItem::class.java
                    )
                    fragment.startActivity(
                        Intent(fragment.activity, WorkSpaceActivity::class.java)
                            .putExtra("item", frameItem).putExtra("save", true)
                            .putExtra("isBlank", false)
                    )
                }
            } else {
                // Every other name is handled as a png, so "card.png" maps to "<json
                // dir>/card.json".
                val jsonPath = FileUtils.getJsonDir(fragment.activity!!).absolutePath + "/" +
                        Constants.cachedFiles[position].name.replace("png", "json")
                if (File(jsonPath).exists()) {
                    val temp1 = fragment.activity!!
                    val frameItem = Constants.AppUtils.createGson().fromJson(
                        FileUtils.readFileText(temp1, jsonPath),
                        FrameItem::class.java
                    )
                    fragment.startActivity(
                        Intent(fragment.activity, WorkSpaceActivity::class.java)
                            .putExtra("item", frameItem).putExtra("save", true)
                            .putExtra("isBlank", false)
                    )
                }
            }
        }
    }
}

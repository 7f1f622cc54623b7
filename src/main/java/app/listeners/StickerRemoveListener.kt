/*
 * Handles selection and deletion for one text sticker. Selecting deselects the rest, hides the
 * second tool layout and selects this sticker. Deleting drops the matching sticker and frame text
 * item, then resets the font selection, selectedStickerTag and text controls.
 */
package app.listeners

import android.view.View
import com.dorveto.Activity.WorkSpaceActivity
import textedit.TextStickerView2

class StickerRemoveListener(val activity: WorkSpaceActivity,val sticker: TextStickerView2):
    TextStickerView2.ViewChangeListener {
    override fun onViewSelected(s: String) {
        activity.deselectAllStickers()
        if (activity.binding.secondToolLayout.visibility == View.VISIBLE) {
            activity.setSecondToolVisible(false)
        }
        activity.selectTextSticker(sticker, s)
    }

    override fun onViewDeleted(s: String) {
        // indices is fixed when the loop starts, so the break after removeAt keeps it from reading
        // past the shortened list. Only the first sticker with the tag is removed.
        for (i in activity.textStickers.indices) {
            if (activity.textStickers[i].tag.toString() == s) {
                activity.textStickers.removeAt(i)
                // Searched from the end, so the last TxtItem with this index is removed;
                // with no currentFrame the sticker is still removed but no TxtItem is.
                for (j in (WorkSpaceActivity.currentFrame?.txt?.size ?: 0) - 1 downTo 0) {
                    if (WorkSpaceActivity.currentFrame!!.txt[j]!!.index.toString() == s) {
                        WorkSpaceActivity.currentFrame!!.txt.removeAt(j)
                        break
                    }
                }
                break
            }
        }
        // This reset runs even when no sticker matched.
        if (activity.fontAdapter != null) {
            activity.fontAdapter!!.setSelectedPosition(-1)
        }
        activity.selectedStickerTag = ""
        activity.binding.textControlsLayout.visibility = View.INVISIBLE
    }
}

/*
 * Listens to one text sticker for selection and deletion. Selecting clears the other selections,
 * closes the second tool layout if it is shown, and selects this sticker. Deleting removes the
 * sticker from textStickers and its TxtItem from currentFrame, then clears the font selection,
 * selectedStickerTag and the text controls.
 */
package app.listeners

import android.view.View
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Model.FrameItem
import textedit.TextStickerView2

class StickerDeleteListener(val activity: WorkSpaceActivity,val sticker: TextStickerView2):
    TextStickerView2.ViewChangeListener {
    override fun onViewSelected(tag: String) {
        activity.deselectAllStickers()
        if (activity.binding.secondToolLayout.visibility == View.VISIBLE) {
            activity.setSecondToolVisible(false)
        }
        activity.selectTextSticker(sticker, tag)
    }

    override fun onViewDeleted(tag: String) {
        var i = 0
        // size is read once, so the loop must stop right after removeAt; going on would index past
        // the shortened list. Only the first matching sticker is removed.
        val size =
            activity.textStickers.size
        while (i < size) {
            if (activity.textStickers[i].tag.toString() != tag) {
                i++
            } else {
                activity.textStickers.removeAt(i)
                if (WorkSpaceActivity.currentFrame != null) {
                    var j =
                        WorkSpaceActivity.currentFrame!!.txt.size - 1
                    // The search runs from the end, so the last TxtItem whose index matches the
                    // tag is the one dropped.
                    while (j >= 0) {
                        if ((WorkSpaceActivity.currentFrame!!.txt[j] as FrameItem.TxtItem).index.toString() == tag) {
                            WorkSpaceActivity.currentFrame!!.txt.removeAt(j)
                            break
                        } else {
                            j--
                        }
                    }
                }
                break
            }
        }
        if (activity.fontAdapter != null) {
            activity.fontAdapter!!.setSelectedPosition(-1)
        }
        activity.selectedStickerTag = ""
        activity.binding.textControlsLayout.visibility = View.INVISIBLE
    }
}

/*
 * Edit listener for a text sticker built from a given frame. An edit request deselects the other
 * stickers and opens the text editor. A text update adds a TxtItem parsed from textJson to that
 * frame, together with a new sticker.
 */
package app.listeners

import android.view.View
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Model.FrameItem
import com.dorveto.Utils.Constants
import textedit.TextStickerView2

class StickerSelectListener(val activity: WorkSpaceActivity,val sticker: TextStickerView2,val frame: FrameItem): TextStickerView2.EditListener {
    override fun onEditRequested(mTag: String) {
        activity.deselectAllStickers()
        if (activity.binding.secondToolLayout.visibility == View.VISIBLE) {
            activity.setSecondToolVisible(false)
        }
        activity.openTextEditor(sticker,mTag)
    }

    override fun onTextUpdated(view: View, mTag: String) {
        for (j in activity.textStickers.indices) {
            if (activity.textStickers[j].tag.toString() == mTag) {
                val textItem = Constants.AppUtils.createGson().fromJson(activity.textJson.toString(), FrameItem.TxtItem::class.java)!!
                // The millisecond clock is cut to its low 32 bits, so the index may be negative.
                // There is no break, so each matching sticker gets its own item.
                textItem.index = System.currentTimeMillis().toInt()
                frame.txt.add(textItem)
                activity.addTextSticker(activity.textStickers[j], textItem.index)
            }
        }
    }
}

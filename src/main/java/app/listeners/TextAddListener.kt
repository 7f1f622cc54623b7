/*
 * Follows the same edit flow as StickerSelectListener, except that a text update appends the
 * parsed TxtItem to WorkSpaceActivity.currentFrame, which must be non-null or the !! throws.
 */
package app.listeners

import android.view.View
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Model.FrameItem
import com.dorveto.Utils.Constants
import textedit.TextStickerView2

class TextAddListener(val activity: WorkSpaceActivity,val sticker: TextStickerView2): TextStickerView2.EditListener {
    override fun onEditRequested(mTag: String) {
        activity.deselectAllStickers()
        if (activity.binding.secondToolLayout.visibility == View.VISIBLE) {
            activity.setSecondToolVisible(false)
        }
        activity.openTextEditor(sticker,mTag)
    }

    override fun onTextUpdated(view: View, mTag: String) {
        for (j in activity.textStickers.indices) {
            // Each sticker whose tag matches, not only the first, gets its own TxtItem and a new
            // sticker from addTextSticker, tagged with that item's index.
            if (activity.textStickers.get(j).tag.toString() == mTag) {
                val textItem =
                    Constants.AppUtils.createGson().fromJson(activity.textJson.toString(), FrameItem.TxtItem::class.java)!!
                textItem.index = System.currentTimeMillis().toInt()
                WorkSpaceActivity.currentFrame!!.txt.add(textItem)
                activity.addTextSticker(activity.textStickers.get(j), textItem.index)
            }
        }
    }
}

/*
 * Builds one text sticker for each TxtItem of a frame once the root layout has been laid out,
 * since sizes and positions come from CanvasSize. Each item gets a fresh index that becomes the
 * sticker's tag. It is turned into a TextItem with parsed colour, alignment and size, then into a
 * TextStickerView2 with a texture shader or plain colour, a font and a rotation. The sticker is
 * wired to StickerSelectListener and StickerRemoveListener, added to textStickers and
 * textContainer, placed by margins and selected. A ColorNameItem is appended per item.
 */
package app.listeners

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Color
import android.graphics.Shader
import android.graphics.Typeface
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Model.ColorNameItem
import com.dorveto.Model.FrameItem
import com.dorveto.Model.TextItem
import com.dorveto.Utils.Constants
import com.dorveto.Utils.FileUtils
import com.dorveto.Utils.CanvasSize
import textedit.TextStickerView2
import java.io.File
import java.util.Random

class TextStickerLayoutListener(val activity: WorkSpaceActivity,val frame: FrameItem?):ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {

        // The listener is removed first so it runs once per registration; adding stickers below
        // causes new layout passes that would call it again.
        activity.binding.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this)
        // A null frame or an empty txt list does nothing beyond the removal.
        if (frame != null && frame.txt != null && frame.txt.size > 0) {
            for (j in frame.txt.indices) {
                // The stored index is overwritten by a clock-based one. That value becomes the
                // sticker's tag and is what the delete listeners match against.
                frame.txt[j]!!.index = System.currentTimeMillis().toInt()
                val textItem: FrameItem.TxtItem = frame.txt[j]!!
                val edit = frame.isEdit
                val list = activity.textStickers
                try {
                    // edited frames keep their stored size and position, new ones get padding and are centred
                    val w: Int =
                        ((CanvasSize.width) * textItem.w).toInt() + if (edit == 1) 0 else Constants.AppUtils.dpToPx(
                            32
                        )
                    val h: Int = ((CanvasSize.height) * textItem.h).toInt() + if (edit == 1) 0 else Constants.AppUtils.dpToPx(
                        32
                    )
                    var marginTop: Int
                    Random()
                    // With CanvasSize.width 1000, a w fraction of 0.3 and dpToPx(32) returning 64,
                    // an edited item is 300 wide at left margin x times 1000. A new one is 364
                    // wide at 500 - 182 = 318. Height and top margin follow the same rule.
                    val marginLeft: Int =
                        if (edit == 1) ((CanvasSize.width) * textItem.x).toInt() else (CanvasSize.width) / 2 - w / 2
                    marginTop =
                        if (edit == 1) ((CanvasSize.height) * textItem.y).toInt() else (CanvasSize.height) / 2 - h / 2
                    val tag = textItem.index
                    val textItem1 = TextItem()
                    textItem1.fontName = textItem.font.trim()
                    textItem1.text = textItem.txt
                    // parseColor throws on an unparseable colour, and the catch then skips this
                    // sticker. A non-numeric align becomes 1 below.
                    textItem1.textColor = Color.parseColor(Constants.AppUtils.ensureHashPrefix(textItem.clr))
                    textItem1.angle = textItem.angle
                    textItem1.align = textItem.align.toIntOrNull() ?: 1
                    textItem1.width = w
                    textItem1.height = h
                    // The font size is four times the box width, for example 1200f for w = 300.
                    textItem1.textSize = (w * 4).toFloat()

                    val sticker = TextStickerView2(
                        activity.activity,
                        activity.binding.textContainer,
                        activity.binding.verticalGuideLine,
                        activity.binding.horizontalGuideLine,
                        textItem1.width, textItem1.height, textItem1.textSize
                    )
                    sticker.tag = ""+tag
                    sticker.text = textItem1.text
                    if (textItem.mask.length > 0) {
                        sticker.fontPath = textItem.mask
                        sticker.fontStyleName = textItem.maskId
                        // An empty maskId falls back to currentFrame's id.
                        // A texture chosen in the editor lies in the sticker folder of its category.
                        val imagePath = FileUtils.getImagePath(activity.activity,if (textItem.maskId == "") WorkSpaceActivity.currentFrame!!.id else textItem.maskId, textItem.mask)
                            .ifEmpty { FileUtils.getStickerPath(activity.activity, textItem.maskId, textItem.mask) }
                        var bitmap: Bitmap? = null
                        val options = BitmapFactory.Options()
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888
                        // decodeFile gives null for a missing or unreadable file. In that case no
                        // shader is set and textColor is not assigned in this branch.
                        bitmap = BitmapFactory.decodeFile(
                            File(
                                imagePath
                            ).absolutePath, options
                        )
                        if (bitmap != null) {
                            val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                            sticker.textColor = textItem1.textColor
                            sticker.paint.setShader(shader)
                        }
                    } else {
                        sticker.fontPath = ""
                        sticker.fontStyleName = ""
                        sticker.paint.setShader(null)
                        sticker.textColor = textItem1.textColor
                    }
                    sticker.textGravityIndex = textItem1.align
                    sticker.fontName = textItem1.fontName.trim()
                    sticker.textSize = textItem1.textSize
                    sticker.setRotation(textItem1.angle)
                    // A font file found in app storage is used; otherwise the bundled Roboto
                    // Regular asset is loaded.
                    if (File(FileUtils.getFontPath(activity.activity, textItem1.fontName.trim())).exists()) {
                        sticker.setFont(
                            Typeface.createFromFile(
                                File(
                                    FileUtils.getFontPath(
                                        activity.activity,
                                        textItem1.fontName.trim())
                                )
                            )
                        )
                    } else {
                        sticker.setFont(Typeface.createFromAsset(activity.assets, "fonts/Roboto Regular.ttf"))
                    }
                    sticker.setSoundEffectsEnabled(false)
                    sticker.setOnClickListener(WorkspaceClickListener())
                    // The select listener receives this frame, so later text updates append to it
                    // rather than to currentFrame.
                    sticker.setEditListener(StickerSelectListener(activity, sticker, frame))
                    sticker.viewChangeListener = StickerRemoveListener(activity, sticker)
                    sticker.hideControls()
                    list.add(sticker)
                    activity.binding.textContainer.addView(sticker)
                    val textStickerParams =
                        sticker.layoutParams as RelativeLayout.LayoutParams
                    textStickerParams.width = w
                    textStickerParams.height = h
                    textStickerParams.setMargins(
                        marginLeft,
                        marginTop,
                        -500,
                        -50
                    )
                    sticker.layoutParams = textStickerParams
                    sticker.textView.refresh()
                    // With more than one sticker, all are hidden and deselected, so after the loop
                    // the last sticker built is the one shown and selected.
                    if (list.size > 1) {
                        for (n in list.indices) {
                            list.get(n).hideControls()
                            list.get(n).setTextSelected(false)
                        }
                    }
                    sticker.showControls()
                    activity.selectTextSticker(sticker, ""+tag)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // This is added after the try, so colorNames gets one entry per TxtItem even when
                // building its sticker threw.
                val colorNameItem = ColorNameItem()
                colorNameItem.colorName = Color.parseColor(Constants.AppUtils.ensureHashPrefix(frame.txt[j]!!.clr))
                activity.colorNames.add(colorNameItem)
            }
            activity.resetTextItems()
        }
    }
}

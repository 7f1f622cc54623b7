/*
 * Lets the user pick a color by touching an image. Each touch inside the bounds of
 * Constants.cachedBitmap reads that bitmap's pixel at the touch point and pushes the color into
 * the hosting WorkSpaceActivity, whose static mode flags are checked in the order blend, frame,
 * shape, text to choose the target. onTouchEvent also stores the touch point and the paints that
 * onDraw uses to show rings and a pin tinted with the picked color. The view casts its context to
 * WorkSpaceActivity and needs cachedBitmap set before any touch or draw.
 */
package com.dorveto.View

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.R
import com.dorveto.Utils.Constants

open class CustomImageView(
    context: Context,
    attributeSet: AttributeSet
) : AppCompatImageView(context, attributeSet) {
    var touchX: Int = 0
    var touchY: Int = 0
    /**
     * These stay null until the first touch inside the bitmap; onDraw repeats the same bounds
     * check, so it only draws once they are set.
     */
    var circlePaint: Paint? = null
    var bitmapPaint: Paint? = null
    var showIndicator = false
    private var thisPaint = Paint().apply { color = Color.BLACK }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Touch coordinates are compared with the bitmap's own size, so view coordinates are
        // treated as bitmap pixel coordinates.
        if (showIndicator && touchX > 0 && touchY > 0 && touchX < Constants.cachedBitmap!!.width && touchY < Constants.cachedBitmap!!.height) {
            canvas.drawCircle(touchX.toFloat(), touchY.toFloat(), 10f, circlePaint!!)
            canvas.drawCircle(touchX.toFloat(), touchY.toFloat(), 60f, circlePaint!!)

            val iconPin = BitmapFactory.decodeResource(resources, R.drawable.pin)
            val iconBackground = BitmapFactory.decodeResource(
                resources,
                R.drawable.pin_bg
            )

            // Both icons are centred horizontally on the touch point and drawn 150 px above it.
            canvas.drawBitmap(iconBackground,
                touchX - iconBackground.width / 2f,
                touchY - iconBackground.height / 2f - 150f, null
            )

            canvas.drawBitmap(iconPin,
                touchX - iconPin.width / 2f, touchY - iconPin.height / 2f - 150f,
                bitmapPaint
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        val action = motionEvent.action
        touchX = motionEvent.x.toInt()
        touchY = motionEvent.y.toInt()

        // Check if touch coordinates are within bitmap bounds
        if (touchX > 0 && touchY > 0 && touchX < Constants.cachedBitmap!!.width && touchY < Constants.cachedBitmap!!.height) {
            touchX = motionEvent.x.toInt()
            touchY = motionEvent.y.toInt()
            circlePaint = Paint().apply {
                color = Color.BLACK
                strokeWidth = 6f
            }

            circlePaint?.style = Paint.Style.STROKE

            // The strict checks above exclude row and column 0 but keep getPixel inside the
            // bitmap.
            val pixel = Constants.cachedBitmap!!.getPixel(touchX, touchY)

            bitmapPaint = Paint().apply {
                isAntiAlias = true
                isDither = true
            }

            setLayerType(LAYER_TYPE_HARDWARE, null)
            // SRC_IN keeps the pin's shape and replaces its colors with the picked pixel.
            bitmapPaint!!.colorFilter = PorterDuffColorFilter(pixel, PorterDuff.Mode.SRC_IN)

            // The hex name is kept on the activity; frame and shape modes copy it into the
            // sticker's colorStringName.
            WorkSpaceActivity.currentStickerName = String.format("#%06X", pixel)
            val workSpace = context as WorkSpaceActivity
            workSpace.binding.colorPreviewImage.apply {
                setImageDrawable(
                    GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(pixel)
                    }
                )
            }
            workSpace.binding.pickerLayout.apply {
                if (visibility == View.GONE) {
                    visibility = View.VISIBLE
                }
            }

            // Only the first matching mode is applied; when no flag is set, only the preview and
            // the picker layout change.
            if (WorkSpaceActivity.isBlendMode) {
                workSpace.binding.backgroundImage.apply {
                    setImageBitmap(null) // Clear the current image
                    setBackgroundColor(pixel) // Set the selected color
                }
            } else if (WorkSpaceActivity.isFrameMode) {
                if (WorkSpaceActivity.editingSticker != null) {
                    WorkSpaceActivity.editingSticker!!.colorStringName = WorkSpaceActivity.currentStickerName

                    WorkSpaceActivity.editingSticker!!.setColor(pixel)
                    workSpace.binding.frameStickerView.updateSticker(WorkSpaceActivity.editingSticker!!)
                    workSpace.binding.frameStickerView.invalidate()
                }
            } else if (WorkSpaceActivity.isShapeMode) {
                if (WorkSpaceActivity.selectedSticker != null) {
                    WorkSpaceActivity.selectedSticker!!.colorStringName = WorkSpaceActivity.currentStickerName

                    WorkSpaceActivity.selectedSticker!!.setColor(pixel)
                    workSpace.binding.shapeStickerView.updateSticker(WorkSpaceActivity.selectedSticker!!)
                    workSpace.binding.shapeStickerView.invalidate()
                }
            } else if (WorkSpaceActivity.isTextMode) {
                // Every text sticker whose tag matches currentStickerName2 gets the color; its
                // shader is cleared first so the plain textColor is drawn instead.
                for (i in workSpace.textStickers.indices) {
                    if (workSpace.textStickers[i].tag.toString() == WorkSpaceActivity.currentStickerName2) {
                        workSpace.textStickers[i].paint.shader = null
                        workSpace.textStickers[i].textColor = pixel
                    }
                }
            }
        }


        // The color is applied for every action, including ACTION_UP. Only DOWN and MOVE turn on
        // the indicator and redraw, so after the finger lifts, the last indicator stays until
        // something else redraws.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true
        }
        showIndicator = true
        invalidate()

        return true
    }


}

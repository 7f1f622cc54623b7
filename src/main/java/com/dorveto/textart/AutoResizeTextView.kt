package com.dorveto.textart

import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.SparseIntArray
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

/**
 * The text of a text sticker: it shrinks its text size, down to minTextSize (px), until the text
 * fits its box. The size set last is the largest it uses.
 */
class AutoResizeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /** Fitted sizes by text length; cleared when the text size or the box changes. */
    var textSizeCache: SparseIntArray? = SparseIntArray()
    var minTextSize = 12f
    private var maxTextSize = 0f
    private var initialized = false

    fun initialize() {
        maxTextSize = textSize
        initialized = true
        reinitialize()
    }

    /** Works the size out again, e.g. after the typeface or the colour changed. */
    fun reinitialize() {
        textSizeCache?.clear()
        fitText()
    }

    fun refresh() {
        reinitialize()
        invalidate()
    }

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        if (initialized) initialize()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw || h != oldh) reinitialize()
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        fitText()
    }

    private fun fitText() {
        val cache = textSizeCache ?: return
        val width = measuredWidth - compoundPaddingLeft - compoundPaddingRight
        val height = measuredHeight - compoundPaddingTop - compoundPaddingBottom
        if (!initialized || width <= 0 || height <= 0) return
        val key = text.length
        var size = cache.get(key, -1)
        if (size == -1) {
            // Largest size that fits, by halving the range between minTextSize and maxTextSize.
            var low = minTextSize.toInt()
            var high = maxOf(maxTextSize.toInt(), low)
            val paint = TextPaint(getPaint())
            while (low < high) {
                val mid = (low + high + 1) / 2
                paint.textSize = mid.toFloat()
                val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
                    .setIncludePad(includeFontPadding).build()
                var widest = 0f
                for (i in 0 until layout.lineCount) widest = maxOf(widest, layout.getLineWidth(i))
                if (layout.height <= height && widest <= width) low = mid else high = mid - 1
            }
            size = low
            cache.put(key, size)
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }
}

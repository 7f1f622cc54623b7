/*
 * Mutable, serializable text element holding width, height, angle, string, colour, size, alignment
 * and font name, defaulting to black text at size 14.
 */
package com.dorveto.Model

import android.graphics.Color
import java.io.Serializable

class TextItem : Serializable {
    var width=0;
    var height=0;
    var angle=0f;
    var text = ""
    var textColor = Color.BLACK
    var textSize = 14F
    var align = 1;
    var fontName = ""

    constructor()
}

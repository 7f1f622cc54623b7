/*
 * Serializable, fully mutable record with fields for colors, gradients, resource images, category
 * and pack names, selection, and access flags. Each constructor sets only a few fields, and every
 * other field keeps its declared default.
 */
package com.dorveto.Model

import java.io.Serializable

class BGCatMixList : Serializable {
    /**
     * Every other constructor delegates to the empty one, so the property initializers run first
     * and are then overwritten here.
     */
    constructor(viewType: Int) : this() {
        this.viewType = viewType
    }

    /**
     * Gradient form: turns isGradient on and stores the two color ints.
     */
    constructor(startColor: Int, endColor: Int) : this() {
        this.isGradient=true
        this.startColor=startColor
        this.endColor=endColor
    }

    constructor()

    var isChalk: Boolean=false
    /**
     * Nullable, so it stays null until set, unlike the zero defaults of the other Int fields.
     */
    var isColor:Int?=null
    var progress: Float = 0f
    var isRes: Boolean = false
    var bgColor: String = ""
    var resName: String = ""
    var resImage: String = ""
    var resID: Int = 0
    var catId: Int = 0
    var catName: String = ""
    var subCatId: Int = 0
    var subCatName: String = ""
    var subCatProductId: String = ""
    var imageType: String = ""
    var res128pxOriginalImage: String = ""
    var resOriginalImage: String = ""
    var updated_at: String = ""
    var viewType: Int = 0
    var isGradient: Boolean = false
    var startColor: Int = 0
    var endColor: Int = 0
    var colorName: String = ""
    var packName: String = ""
    var isSelected: Boolean = false
    var isPro: Boolean = false
    var isPaid: Boolean = false
    var isWatchAd: Boolean = false
}

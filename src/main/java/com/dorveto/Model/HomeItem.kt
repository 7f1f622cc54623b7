/*
 * Holds one serializable group of nullable FrameItem entries with header, count, type and flag
 * fields; the itemType constructor sets only itemType.
 */
package com.dorveto.Model

import com.dorveto.Utils.Constants

import java.io.File
import java.io.Serializable

class HomeItem : Serializable {
    var promoAd: Data? = null
    var colorCode: Int = -1

    init {
        // Reads the shared cached file list whenever an item is created
        val cachedFiles: ArrayList<File> = Constants.cachedFiles
    }

    var frameItems: ArrayList<FrameItem?> = ArrayList()
    var headerName: String = ""
    var isPaid: Boolean = false
    var isWatchAd: Boolean = false
    var itemCount: Int = 0
    var itemType: Int = 0

    constructor()

    constructor(itemType: Int) {
        this.itemType = itemType
    }
}

/*
 * Plain mutable holder of category and subcategory ids and names, preview image values and access
 * flags. Every field starts empty, zero or false.
 */
package com.dorveto.Model

class BGCatList {
    var prevImage: String =""
    var prevImageName=0
    var searchBackground=0
    var searchBackgroundColor: String =""
    var subCatName: String = ""
    var subCatId: Int = 0
    var subPrevType=""
    var isWatchAd=false
    var isPaid=false
    var isPro=false
    var catName: String = ""
    var catId: Int = 0
    var subCatProductId:String = ""
    var bgNameSelected=false
}

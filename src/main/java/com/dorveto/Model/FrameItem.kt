/*
 * Holds one serializable item record: four lists of nested element records (bg, frm, shp, txt)
 * plus identifier, display, flag and category fields. Every field is a var with a default, so an
 * instance can be created empty and filled field by field. The nested classes are Kotlin nested
 * classes, not inner ones, so each serializes without a reference to an enclosing FrameItem. The
 * only logic is the viewType constructor.
 */
package com.dorveto.Model

import java.io.Serializable

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping a field here or in a nested class makes data serialized before the change
 * fail to deserialize.
 */
class FrameItem : Serializable {
    /**
     * Elements are declared nullable, as in the other three lists, so code iterating them has to
     * handle null entries.
     */
    var bg = ArrayList<BGItem?>()

    var frm = ArrayList<FRMItem?>()

    var shp = ArrayList<ShpItem?>()

    var txt = ArrayList<TxtItem?>()

    var id: String = ""
    var itemCount: Int = 0
    var zip_file_folder_path: String = ""
    var zip_file_name: String = ""

    var bgColor: String = ""
    var stk: Int = 0
    var packId: String = ""
    /**
     * serverId and colorCode default to -1, unlike the other Int fields which default to 0, so a
     * check for an unset value has to compare against -1 here.
     */
    var serverId = -1
    var colorCode: Int = -1

    var headerName: String = ""
    var prev: String = ""
    var prevThumb: String = ""
    var prevName: String = ""
    var isPaid: Boolean = false
    var isWatchAd: Boolean = false
    var isPaidNew: Boolean = false
    var isWatchAdNew: Boolean = false
    var isPro: Boolean = false
    var isNewPopuler: Boolean = false
    var isProNew: Boolean = false
    var viewType: Int = 0
    /**
     * These four nullable references serialize fine when null. If one holds an object whose class
     * is not Serializable, writing the item throws NotSerializableException.
     */
    var resourcecategory: Resourcecategory? = null
    var resourcesubcategory: Resourcesubcategory? = null
    var review: Int = 0
    var updated_at: String = ""
    var productId: String = ""
    var isEdit: Int = 0
    var isShape: Int = 0
    var paid: Int = 0
    var lock: Int = 0
    var categories: dataTemplate? = null
    var promoAd: Data? = null

    constructor()

    /**
     * Sets only viewType; every other field keeps its declared default, the same as after the
     * no-arg constructor.
     */
    constructor(viewType: Int) {
        this.viewType = viewType
    }

    class BGItem : Serializable {
        var folderType: Int = 0

        var id: String = ""
        var mask: String = ""

        var clr: String = ""

        var img: String = ""
        var tint: String = ""

        var x: Float = 0.0f

        var y: Float = 0.0f

        var w: Float = 0.0f

        var h: Float = 0.0f
        var angle: Float = 0.0f
        var grdd: Float = 0.0f

        var grd1: String = ""

        var grd2: String = ""
    }

    class FRMItem : Serializable {
        var catId: Int = 0
        var subCatId: Int = 0

        var id: String = ""
        var mask: String = ""
        var maskId: String = ""

        var clr: String = ""
        var frmName: String = ""

        var img: String = ""
        var tint: String = ""
        var type: Int = 0

        var x: Float = 0.0f

        var y: Float = 0.0f

        var w: Float = 0.0f

        var h: Float = 0.0f
        var angle: Float = 0.0f
        var stk: Int = 0
        var isShape: Int = 0
        var grdd: Float = 0.0f

        var grd1: String = ""

        var grd2: String = ""
        var catName: String = ""
        var subCatName: String = ""
        /**
         * index is a Long here and in ShpItem but an Int in TxtItem, so comparing or sorting
         * elements of different kinds needs a conversion.
         */
        var index: Long = 0
    }

    class TxtItem : Serializable {
        var clr: String = ""
        /**
         * indexNew is a String starting at "0", and this class does not keep it in step with the
         * Int index below.
         */
        var indexNew: String = "0"

        var x: Float = 0.0f

        var y: Float = 0.0f

        var w: Float = 0.0f

        var h: Float = 0.0f
        var maskId: String = ""
        var angle: Float = 0.0f
        var font: String = ""
        var align: String = ""
        var mask: String = ""
        var txt: String = ""
        var index: Int = 0
    }

    class ShpItem : Serializable {
        var catId: Int = 0
        var subCatId: Int = 0

        var id: String = ""
        var mask: String = ""
        var maskId: String = ""

        var clr: String = ""

        var img: String = ""
        var tint: String = ""
        var shpName: String = ""

        var x: Float = 0.0f

        var y: Float = 0.0f

        var w: Float = 0.0f

        var h: Float = 0.0f
        var angle: Float = 0.0f
        var stk: Int = 0
        var isShape: Int = 0
        var grdd: Float = 0.0f

        var grd1: String = ""

        var grd2: String = ""
        var catName: String = ""
        var subCatName: String = ""
        var index: Long = 0
    }
}

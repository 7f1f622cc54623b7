/*
 * Serializable record for one entry, with images, a zip file, a parent of the same type and a list
 * of subcategories of the same type, plus version-update fields. Fields declared in the class body
 * add selection and view-type state for lists, and two secondary constructors build placeholder
 * entries that differ only in view type.
 */
package com.dorveto.Model

import java.io.Serializable

data class dataTemplate(
    val id: Int,
    val title: String,
    val name: String,
    val preview_image: Image?,
    val image: Image?,
    val zip_file: ZipFileUploadTemplate?,
    val category_id: Int,
    var paid:Int,
    var lock:Int,
    var pro:Int,
    val status: Int,
    val subcategories: ArrayList<dataTemplate>,
    val home_featured_image: Image?,
    val home_featured: Int,
    val categories: dataTemplate?,
    val icon_banner_image: Image?,
    val link: String?,
    val pacakge: String?,
    val discription: String?,
    val text: String?,
    val featured_image: Image?,
    val created_at: String?,
    val updated_at: String?,
    val post_count: String?,
    val rate_link: String?,
    val rate_image: Image?,
    var app_ver:String?=null,
    var link_text:String?=null,
    var update_type:String?=null,
    var notice_message:String?=null,
    var force:Int=0,
    val product_id:String?=null,


) : Serializable {
    /**
     * Body fields sit outside the primary constructor, so equals, hashCode and copy ignore them.
     */
    var isSelected = false
    var viewType: AdapterItemTypes = AdapterItemTypes.TYPE_ITEM
    /**
     * Stays -1 until it is set.
     */
    var adapterPosition = -1

    var rateImage: String = ""
    var rateLink: String = ""

    var packExist = 1
    /**
     * Fills every required field with -1, 0, an empty string or null, then sets the given view
     * type.
     */
    constructor(viewType: AdapterItemTypes):this(
        -1, "", "", null, null, null, -1, 0, 0, 0, 0, ArrayList(), null, 0, null, null, "", "", "", "", null,
        null, null, null, null, null
    ){
        this.viewType=viewType
    }
    constructor():this(
        -1, "", "", null, null, null, -1, 0, 0, 0, 0, ArrayList(), null, 0, null, null, "", "", "", "", null,
        null, null, null, null, null
    ){
        viewType=AdapterItemTypes.TYPE_ITEM
    }
}

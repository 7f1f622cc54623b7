/*
 * Holds one resource record, with engagement counts over four periods (30 days, 7 days, all time,
 * today), scheduling and featured flags, and optional nested images and upload data. toSearchData
 * maps it onto a SearchData, turning the preview into an Image through a JSON round trip.
 */
package com.dorveto.Model

import com.google.gson.Gson
import java.io.Serializable

/**
 * Backticks are needed because Kotlin identifiers cannot start with a digit. Java serialization of
 * an instance fails at runtime if any non-null nested value is not itself Serializable.
 */
data class DataX(
    val prev: Prev? = null,
    val image: OriImage? = null,
    val `30days_dislikes`: Int,
    val `30days_downloads`: Int,
    val `30days_likes`: Int,
    val `30days_views`: Int,
    val `7days_dislikes`: Int,
    val `7days_downloads`: Int,
    val `7days_likes`: Int,
    val `7days_views`: Int,
    val alldays_dislikes: Int,
    val alldays_downloads: Int,
    val alldays_likes: Int,
    val alldays_views: Int,
    val category_id: Int,
    val created_at: String,
    val deleted_at: String,
    val dislikes_date: String,
    val downloads_date: String,
    val featured: Int,
    val featured_at: String,
    val id: Int,
    val likes_date: String,
    val preview_image_webp: PreviewImageWebp? = null,
    val scheduled: Int,
    val scheduled_on: String,
    val sort: Int,
    val title: String,
    val name:String,
    val today_dislikes: Int,
    val today_downloads: Int,
    val today_likes: Int,
    val today_views: Int,
    val updated_at: String,
    val user_id: Int,
    val user_type: String,
    val views_date: String,
    val zip_file_upload: ZipFileUpload? = null,
    val lock: Int,
    val paid: Int,
    val pro: Int,
    val search_bg: Int,
    val search_bg_color: String? = null,
    val product_id: String? = null,
    val color:Int,
    val categories: dataTemplate?

):Serializable{

    fun toSearchData(): SearchData {
        // Writing Prev to JSON and reading it back as Image copies only the fields whose JSON
        // names match; the rest keep Image's defaults.
        val prevJson = Gson().toJson(prev)

        // Gson writes a null prev as "null", which parses back to null, so an item without a
        // preview gets no image.
        val previewImage = Gson().fromJson(prevJson, Image::class.java)
        // Arguments are positional and many share a type, so reordering SearchData's parameters
        // would mis-assign values silently. created_at fills two slots, and the categories are
        // always empty lists.
        return SearchData(
            color,
            created_at,
            created_at,
            "",
            featured,
            "",
            id,
            previewImage,
            title,
            ArrayList<Resourcecategory>(),
            ArrayList<Resourcesubcategory>(),
            scheduled,
            "",
            sort,
            1,
            updated_at
        )
    }
}

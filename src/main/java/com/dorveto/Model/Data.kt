/*
 * Serializable record of the kind held in AdsContent.data, with text, link, image, sort and status
 * fields. Every property is a non-null val, so each value must be supplied when the record is
 * built.
 */
package com.dorveto.Model

import java.io.Serializable

data class Data(
    val ads_type: String,
    val created_at: String,
    val deleted_at: String,
    val discription: String,
    val featured: Int,
    val featured_at: String,
    val icon_banner_image: IconBannerImage,
    val id: Int,
    val left: String,
    val link: String,
    val mail: String,
    val name: String,
    val pacakge: String,
    val right: String,
    val sort: Int,
    val status: Int,
    val title: String,
    val updated_at: String
) : Serializable

/*
 * Holds shared action strings and builds CDN URLs. getFolderUrl keeps a path from its first
 * matching folder keyword onward and puts baseUrl in front of it. getFileUrl then appends a file
 * name.
 */
package com.dorveto.Utils

object ActionConstants {
    val specialOfferAction = "ACTION_SPECIAL_OFFER"
    val offerTimeStartAction = "ACTION_OFFER_TIME_START"
    val actionDataChanged = "ACTION_DATA_CHANGED"

    /**
     * Mutable, so a change affects every URL built afterwards.
     */
    var baseUrl = "https://cdn.example/"

    var counter = 0

    fun getFolderUrl(objectFolderUrl: String) : String {
        val folder = when {
            // Example: "x/Main/img/" splits into ["x/", "/img/"], which gives baseUrl +
            // "main/img/". A path with no keyword yields baseUrl alone.
            objectFolderUrl.contains("main", true) -> "main" + objectFolderUrl.split("main", ignoreCase = true)[1]
            objectFolderUrl.contains("resources", true) -> "resources" + objectFolderUrl.split("resources", ignoreCase = true)[1]
            objectFolderUrl.contains("resourcesubcategories", true) -> "resourcesubcategories" + objectFolderUrl.split("resourcesubcategories", ignoreCase = true)[1]
            else -> ""
        }

        return "$baseUrl$folder"
    }

    fun getFileUrl(objectFolderUrl: String, fileName: String) : String {
        // Plain concatenation, so the folder part must already end with a separator.
        return getFolderUrl(objectFolderUrl) + fileName
    }
}

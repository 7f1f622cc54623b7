package unnamed

import java.io.Serializable

/** A resource category as the content server names it (a template's or search result's category). */
data class Resourcecategory(
    val id: Int = 0,
    val name: String = ""
) : Serializable

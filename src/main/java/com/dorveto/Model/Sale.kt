/*
 * Mutable serializable record of a sale with its dates, three optional images and its countries.
 */
package com.dorveto.Model

import java.io.Serializable

/**
 * Every parameter has a default, so Sale() gives an empty instance; countries defaults to an empty
 * list but may still be null.
 */
data class Sale(
    var status: Int = 0,
    var id: Int = 0,
    var name: String = "",
    var start_date: String = "",
    var end_date: String = "",
    var home_image: Image? = null,
    var pro_image: Image? = null,
    var setting_image: Image? = null,
    val countries: ArrayList<SaleCountries>? = ArrayList()
) : Serializable

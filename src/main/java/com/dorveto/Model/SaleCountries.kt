/*
 * Immutable serializable record of a country's id, name and code, as held in Sale.countries.
 */
package com.dorveto.Model

import java.io.Serializable

data class SaleCountries(
    val id: Int,
    val name: String,
    val code: String
) : Serializable

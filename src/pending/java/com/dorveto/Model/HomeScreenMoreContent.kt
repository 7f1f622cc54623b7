package com.dorveto.Model

import java.io.Serializable
import java.util.ArrayList

/**
 * data is a concrete ArrayList, so the list is mutable and serializable.
 */
data class HomeScreenMoreContent(
    val `data`: ArrayList<DataX>,
    val count: Int,
    val server_time: Long,
    val status: Boolean
):Serializable

package com.dorveto.Model

import java.io.Serializable

/**
 * Whole response wrapper; each nested HomeSceenData must serialize for this to serialize.
 */
data class HomeScreenContent(
    val `data`: List<HomeSceenData>,
    val status: Boolean
):Serializable

package com.dorveto.Utils

/** Settings and broadcast actions of the home screen that other screens can change or listen to. */
object AppConfig {
    const val ACTION_CONFIG_UPDATED = "ACTION_CONFIG_UPDATED"
    const val ACTION_INTERNET_AVAILABLE = "ACTION_INTERNET_AVAILABLE"

    var activeScreenCount = 0
}

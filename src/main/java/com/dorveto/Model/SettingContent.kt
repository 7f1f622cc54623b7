/*
 * Serializable holder pairing SettingData with a status flag and server time.
 */
package com.dorveto.Model

import java.io.Serializable

data class SettingContent(val data: SettingData,
                          val status: Boolean,
                          val server_time: Long) : Serializable

/*
 * Serializable settings payload; every field has a default (the nullable ones are null), and only
 * user_sync can be reassigned.
 */
package com.dorveto.Model

import java.io.Serializable

data class SettingData(var user_sync: Int=0,
                       val extras: Extras?=null,
                       val rate_app: RateApp?=null,
                       val appshare: dataTemplate?=null,
                       val updates: dataTemplate?=null,
                       val sale: ArrayList<Sale>?=null): Serializable

/*
 * Bundles one Int and two Strings into an immutable Serializable value with generated equals,
 * hashCode and copy.
 */
package com.dorveto.Model

import java.io.Serializable

data class Options(val day:Int,
                   val order_by:String,
                   val order_by_type:String):Serializable

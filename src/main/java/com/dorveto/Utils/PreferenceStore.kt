/*
 * Wraps one private SharedPreferences file named after the app package. Each call fetches the file
 * again, and each write is saved asynchronously with apply().
 */
package com.dorveto.Utils

import android.content.Context

class PreferenceStore(context: Context) {
    private val context: Context
    private val prefsName: String

    init {
        this.context = context
        // Dots become underscores and the result is lowercased, so a.B.c gives a_b_c.
        this.prefsName = context.packageName.replace("\\.".toRegex(), "_").lowercase()
    }

    fun putString(key: String, value: String) {
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        val prefsEditor = prefs.edit()
        prefsEditor.putString(key, value)
        prefsEditor.apply()
    }

    /**
     * Takes the value before the key, the reverse of the order in putString and putBoolean.
     */
    fun putInt(data: Int, key: String) {
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        val prefsEditor = prefs.edit()
        prefsEditor.putInt(key, data)
        prefsEditor.apply()
    }

    fun putBoolean(key: String, data: Boolean) {
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        val prefsEditor = prefs.edit()
        prefsEditor.putBoolean(key, data)
        prefsEditor.apply()
    }

    /**
     * The getters return fixed fallbacks for missing keys: an empty string, -1 and false. A stored
     * -1 or false therefore looks the same as an absent entry.
     */
    fun getString(key: String): String? {
        val pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        return pref.getString(key, "")
    }

    fun getInt(key: String): Int {
        val pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        return pref.getInt(key, -1)
    }

    fun getBoolean(key: String): Boolean {
        val pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        return pref.getBoolean(key, false)
    }

}

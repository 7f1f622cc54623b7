/*
 * Applies the language saved in the default shared preferences, falling back to the device
 * language. It sets the JVM default locale and updates the resources of the given context.
 */
package com.dorveto.Utils

import android.content.Context
import android.content.res.Configuration
import android.preference.PreferenceManager
import java.util.Locale

object LocaleHelper {

    private fun setLocale(c: Context?, language: String) {
        persist(c!!, language)
        if (c != null) {
            updateResources(c, language)
        }
    }

    /**
     * The value read here is written straight back, so the first call stores the device-language
     * fallback, and later changes to the device language no longer apply.
     */
    fun applySavedLocale(context: Context?) {
        val lang = PreferenceManager.getDefaultSharedPreferences(context).getString(
            "Locale.Helper.Selected.Language.Storylight",
            Locale.getDefault().language
        )
        setLocale(context, lang!!)
    }

    private fun persist(context: Context, language: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putString("Locale.Helper.Selected.Language.Storylight", language).apply()
    }

    private fun updateResources(context: Context?, lang: String) {
        if (context != null) {
            val locale = Locale(lang)
            Locale.setDefault(locale)

            // The fresh Configuration carries only the locale, and updateConfiguration applies it
            // to the resources of the passed context.
            val config = Configuration()
            config.setLocale(locale)

            context.resources.updateConfiguration(config, context.resources.displayMetrics)
        }

    }
}

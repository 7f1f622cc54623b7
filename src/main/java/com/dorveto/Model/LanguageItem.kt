/*
 * Represents one selectable app language and builds the full list from three parallel string-array
 * resources, pairing their entries by index. isChecked is mutable selection state and starts false
 * on every created item.
 */
package com.dorveto.Model

import android.content.Context

import com.dorveto.R

import java.io.Serializable
import java.util.ArrayList

class LanguageItem :Serializable{

    var languageName: String =""
    var languageCode: String=""
    var translatedBy: String=""
    var isChecked=false
    /**
     * getLanguages reads no instance state, so an empty instance can call it.
     */
    constructor(){}
    constructor(languageName: String, languageCode: String, translatedBy: String) {
        this.languageName = languageName
        this.languageCode = languageCode
        this.translatedBy = translatedBy
    }

    /**
     * Reads the arrays by the same index i, so language_codes and translated_by must each be at
     * least as long as language_names, or get throws ArrayIndexOutOfBoundsException. Their extra
     * entries are ignored. For example, three names give three items, and an empty names array
     * gives an empty list.
     */
    fun getLanguages(context: Context): ArrayList<LanguageItem>
    {
        val languageItems = ArrayList<LanguageItem>()
        val language_names: Array<String> = context.resources.getStringArray(R.array.language_names)
        val language_codes: Array<String> = context.resources.getStringArray(R.array.language_codes)
        val translated_by: Array<String> = context.resources.getStringArray(R.array.translated_by)

        for (i in language_names.indices)
        {
            languageItems.add(LanguageItem(language_names.get(i),language_codes.get(i),translated_by.get(i)))
        }
        return languageItems
    }

}

/*
 * Keeps a database of font families and their styles in step with the font files on disk, and
 * builds the in-memory list of selectable fonts from it. scanFontFiles uses splitFontName to turn
 * each file name into a family and a style, then inserts any missing FontTable and FontTypeTable
 * rows. loadFontNameItems reads those rows into MyApplication.instance.fontNameItems. That list is
 * filled only while it is empty, so files scanned after the first non-empty load never reach it.
 */
package com.dorveto.Utils

import com.dorveto.Application.MyApplication
import com.dorveto.Model.FontNameItem
import com.dorveto.db.FontTable
import com.dorveto.db.FontTypeTable
import com.reactiveandroid.query.Select
import repository.FontRepository

object FontScanner {

    /**
     * Splits on single spaces. Three words give the first two as the name and the third as the
     * type. Two words give name and type. Anything else keeps only the first word, with an empty
     * type. Examples: "Open Sans Bold" gives ("Open Sans", "Bold"), "Lobster" gives ("Lobster",
     * ""), and "A B C D" gives ("A", "").
     */
    fun splitFontName(fontName: String): Array<String?> {
        var fname: String? = ""
        var type: String? = ""
        try {
            fname = fontName
            val fnamesplit = fname.split(" ".toRegex())
            if (fnamesplit.size == 3) {
                fname = fnamesplit[0] + " " + fnamesplit[1]
                type = fnamesplit[2]
            } else if (fnamesplit.size == 2) {
                fname = fnamesplit[0]
                type = fnamesplit[1]
            } else {
                fname = fnamesplit[0]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return arrayOf<String?>(fname, type)
    }

    // 1) Load Font Name Items
    fun loadFontNameItems(): java.util.ArrayList<FontNameItem> {
        // Acts as a cache. When the list already holds items, the database is not read; when the
        // database yields no usable fonts, every call queries again. The caller gets the shared
        // list itself, not a copy.
        if (MyApplication.instance.fontNameItems.size == 0) {
            val fonts: java.util.ArrayList<FontTable> = try {
                Select.from(FontTable::class.java).fetch() as java.util.ArrayList<FontTable>
            } catch (e: Exception) {
                e.printStackTrace()
                java.util.ArrayList()
            }
            for (i in fonts.indices) {
                val fontId = fonts[i].id

                // A failed query gives an empty list, so that font adds nothing.
                val fontType: java.util.ArrayList<FontTypeTable> = try {
                    Select.from(FontTypeTable::class.java)
                        .where("fontId='$fontId'").fetch() as java.util.ArrayList<FontTypeTable>
                } catch (e: Exception) {
                    e.printStackTrace()
                    java.util.ArrayList()
                }
                fonts[i].fontTypesList = fontType

                for (j in fonts[i].fontTypesList.indices) {

                    // Name and type are joined by a space and later trimmed, so an empty type
                    // leaves just the family name.
                    val fnameExt = fonts[i].fontName + " " + fonts[i].fontTypesList[j].typeName

                    // Check for .nomedia
                    if (!fonts[i].fontTypesList[j].fontPath.contains(".nomedia", true)) {
                        MyApplication.instance.fontNameItems.add(
                            FontNameItem(
                                fnameExt.trim(),
                                fonts[i].fontTypesList[j].fontPath
                            )
                        )
                    }

                }
            }

        }
        return MyApplication.instance.fontNameItems
    }

    // 2) Scan the fonts folder -> DB
    fun scanFontFiles() {
        // One try covers the whole loop, so an exception on any file skips all the files after it.
        // A null result from listFiles also ends up in the catch.
        try {
            val fontDir = FileUtils.getFontsDir(MyApplication.instance.applicationContext)
            val files = fontDir.listFiles()
            for (i in files.indices) {
                var fName = files[i].name
                // Everything from the first dot on is dropped: "Open Sans Bold.ttf" becomes "Open
                // Sans Bold", and ".nomedia" becomes an empty name.
                val dotIndex = fName.indexOf(".")
                if (dotIndex != -1) {
                    fName = fName.substring(0, dotIndex)
                }

                val fontData = splitFontName(fName)
                val fontName = fontData[0]!!
                val splitType = fontData[1]

                // Stays -1 when an existing font cannot be fetched, which skips the style insert
                // below.
                var fontId: Long = -1
                if (FontRepository.isFontExist(fontName)) {
                    val fontObj = FontRepository.getFont(fontName)
                    if (fontObj != null) fontId = fontObj.id
                } else {
                    val fontObj = FontTable()
                    fontObj.fontName = fontName
                    fontObj.save()
                    fontId = fontObj.id
                }

                // A family and style that already exist are skipped, so only the first file path
                // seen for each pair is stored.
                if (fontId != -1L && !FontRepository.isFontTypeExist(fontId, splitType!!)) {
                    val fontTypeObj = FontTypeTable()
                    fontTypeObj.fontId = fontId
                    fontTypeObj.typeName = splitType
                    fontTypeObj.fontPath = files[i].absolutePath
                    fontTypeObj.save()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}

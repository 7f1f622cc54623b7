/*
 * Holds the table names and the CREATE and DROP statements for the font and font-type tables that
 * FontDatabaseHelper runs; each statement is concatenated from its table-name field once, when the
 * companion object initializes.
 */
package com.dorveto.db

import java.io.Serializable

class FontStructure : Serializable
{
    companion object {
        /**
         * Reassigning this name later does not change CREATE_TABLE_FONT or DROP_TABLE_FONT,
         * because both strings were already built from the old value.
         */
        var TABLE_NAME_FONT: String = "tb_fonts"
        /**
         * The has_type, has_premium and has_lock flags default to 0, so an insert that omits them
         * stores 0 rather than null.
         */
        var CREATE_TABLE_FONT: String = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_FONT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "has_type INTEGER DEFAULT '0'," +
                "has_premium INTEGER DEFAULT '0'," +
                "has_lock INTEGER DEFAULT '0'," +
                "file_path TEXT)"
        var DROP_TABLE_FONT = "DROP TABLE IF EXISTS " + TABLE_NAME_FONT

        //======= Sub Font =============================
        var TABLE_NAME_TYPE: String = "tb_font_types"
        var CREATE_TABLE_TYPE: String = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_TYPE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "font_id TEXT," +
                "file_path TEXT)"
        var DROP_TABLE_TYPE = "DROP TABLE IF EXISTS " + TABLE_NAME_TYPE
    }
}

/*
 * Creates the font and font-type SQLite tables through Android's SQLiteOpenHelper, using the SQL
 * strings from FontStructure; onCreate runs only when the database file is first created.
 */
package com.dorveto.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class FontDatabaseHelper : SQLiteOpenHelper {

    constructor(context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) : super(context, name, factory, version)

    override fun onCreate(sqLiteDatabase: SQLiteDatabase) {
        sqLiteDatabase.execSQL(FontStructure.CREATE_TABLE_FONT)
        sqLiteDatabase.execSQL(FontStructure.CREATE_TABLE_TYPE)
    }

    /**
     * Leaves the schema untouched when the version rises, so a column added to FontStructure
     * appears only in newly created databases.
     */
    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        super.onDowngrade(db, oldVersion, newVersion)
    }
}

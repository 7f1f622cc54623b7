/*
 * Maps one row of the fonts table in AppDatabase through ReactiveAndroid. Only fontName and
 * hasType are stored columns; the selection fields and the FontTypeTable list are kept in memory
 * only.
 */
package com.oblavel.applicationtemplate.db

import com.dravorio.maker.instagram.post.db.FontTypeTable
import com.reactiveandroid.Model
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.ConflictAction
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table

import g.i.a.a.a.a.AppDatabase

import java.io.Serializable
import java.util.ArrayList

@Table(database = AppDatabase::class, name = "fonts")
class FontTable : Model(), Serializable {
    @PrimaryKey
    val id: Long = -1L

    /**
     * A null name makes the write fail under ConflictAction.FAIL, and the empty-string default
     * keeps that from happening.
     */
    @Column(name = "fontName", onNullConflict = ConflictAction.FAIL)
    var fontName: String = ""

    @Column(name = "hasType")
    var hasType: Int = 0

    var isSelected: Boolean = false

    var selectedIndex: Int = 0

    /**
     * Starts empty rather than null, so entries can be added without a null check.
     */
    var fontTypesList = ArrayList<FontTypeTable>()
}

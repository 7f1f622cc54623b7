package com.dorveto.db

import com.reactiveandroid.Model
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.ConflictAction
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table

import database.AppDatabase

import java.io.Serializable
import java.util.ArrayList

@Table(name = "fonts", database = AppDatabase::class)
class FontTable() : Model(), Serializable {

    /**
     * FAIL makes an insert with a null fontName abort instead of storing it.
     */
    @Column(name = "fontName", onNullConflict = ConflictAction.FAIL)
    var fontName: String = ""

    @PrimaryKey()
    val id: Long = -1

    @Column(name = "hasType")
    var hasType: Int = 0

    var selectedIndex: Int = 0

    var isSelected: Boolean = false

    var fontTypesList: ArrayList<FontTypeTable> = ArrayList()
}

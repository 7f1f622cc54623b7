package com.dorveto.db

import android.graphics.Typeface

import com.reactiveandroid.Model
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table

import database.AppDatabase

import java.io.Serializable

@Table(name = "font_types", database = AppDatabase::class)
class FontTypeTable() : Model(), Serializable {

    /**
     * Stays -1 until it is assigned.
     */
    @Column(name = "fontId")
    var fontId : Long = -1

    @Column(name = "typeName")
    var typeName: String = ""

    @Column(name = "fontPath")
    var fontPath: String = ""

    @PrimaryKey()
    val id: Long = -1

    var isSelected: Boolean = false

    /**
     * Typeface does not implement Serializable, so serializing this object requires mTypeface to
     * be null.
     */
    var mTypeface: Typeface? = null
}

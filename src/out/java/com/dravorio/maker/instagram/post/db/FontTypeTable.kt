/*
 * Maps one row of the font_types table in AppDatabase through ReactiveAndroid. mTypeface and
 * isSelected have no @Column, so they are not stored and start as null and false on each new
 * instance.
 */
package com.dravorio.maker.instagram.post.db

import android.graphics.Typeface

import com.reactiveandroid.Model
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table

import g.i.a.a.a.a.AppDatabase

import java.io.Serializable

@Table(database = AppDatabase::class, name = "font_types")
class FontTypeTable : Model(), Serializable {

    @PrimaryKey
    val id: Long = -1L

    @Column(name = "fontId")
    var fontId: Long = -1

    @Column(name = "typeName")
    var typeName: String = ""

    @Column(name = "fontPath")
    var fontPath: String = ""

    var mTypeface: Typeface? = null

    var isSelected: Boolean = false

}

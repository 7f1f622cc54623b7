package com.dorveto.db

import com.reactiveandroid.Model
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.ConflictAction
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table

import database.AppDatabase

import java.io.Serializable

@Table(name = "template", database = AppDatabase::class)
class TemplateTable() : Model(), Serializable {

    @Column(name = "serverId")
    var serverId: String = ""

    /**
     * FAIL makes an insert with a null templateName abort. The non-null default avoids that unless
     * the value is overwritten.
     */
    @Column(name = "templateName", onNullConflict = ConflictAction.FAIL)
    var templateName: String = ""

    /**
     * Stored as a plain string, so any ordering by it is by text.
     */
    @Column(name = "updated_at")
    var updated_at: String = ""

    @PrimaryKey()
    val id: Long = -1
}

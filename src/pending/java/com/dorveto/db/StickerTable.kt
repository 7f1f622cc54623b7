package com.dorveto.db

import com.reactiveandroid.Model
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.ConflictAction
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table

import database.AppDatabase

import java.io.Serializable

@Table(name = "sticker", database = AppDatabase::class)
class StickerTable() : Model(), Serializable {

    @Column(name = "serverId")
    var serverId: String = ""

    /**
     * FAIL makes an insert with a null stickerName abort. The non-null default avoids that unless
     * the value is overwritten.
     */
    @Column(name = "stickerName", onNullConflict = ConflictAction.FAIL)
    var stickerName: String = ""

    /**
     * Stored as a plain string, so any ordering by it is by text.
     */
    @Column(name = "updated_at")
    var updated_at: String = ""

    @PrimaryKey()
    val id: Long = -1
}

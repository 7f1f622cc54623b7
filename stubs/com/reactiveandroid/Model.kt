// Stand-in for ReActiveAndroid (not served on Maven Central): a small ORM over Android's SQLite.
package com.reactiveandroid

import android.content.ContentValues
import android.database.Cursor

abstract class Model {

    /** Inserts the row (and sets the @PrimaryKey field) or, when the key is already set, updates it. */
    fun save(): Long {
        val info = ReActiveAndroid.info(javaClass)
        val db = ReActiveAndroid.db(info)
        val values = ContentValues()
        for ((f, c) in info.columns) {
            when (val v = f.get(this)) {
                null -> values.putNull(c.name)
                is Boolean -> values.put(c.name, if (v) 1 else 0)
                is Int -> values.put(c.name, v)
                is Long -> values.put(c.name, v)
                is Float -> values.put(c.name, v)
                is Double -> values.put(c.name, v)
                else -> values.put(c.name, v.toString())
            }
        }
        val key = info.key
        val id = key?.getLong(this) ?: -1L
        if (key != null && id > 0 &&
            db.update(info.table.name, values, "${key.name}=?", arrayOf(id.toString())) > 0
        ) return id
        val newId = db.insertOrThrow(info.table.name, null, values)
        key?.setLong(this, newId)
        return newId
    }

    fun delete() {
        val info = ReActiveAndroid.info(javaClass)
        val key = info.key ?: return
        ReActiveAndroid.db(info).delete(info.table.name, "${key.name}=?", arrayOf(key.getLong(this).toString()))
    }

    internal fun load(cursor: Cursor) {
        val info = ReActiveAndroid.info(javaClass)
        info.key?.let { it.setLong(this, cursor.getLong(cursor.getColumnIndexOrThrow(it.name))) }
        for ((f, c) in info.columns) {
            val i = cursor.getColumnIndexOrThrow(c.name)
            if (cursor.isNull(i)) continue
            when (f.type) {
                Int::class.javaPrimitiveType, java.lang.Integer::class.java -> f.set(this, cursor.getInt(i))
                Long::class.javaPrimitiveType, java.lang.Long::class.java -> f.set(this, cursor.getLong(i))
                Boolean::class.javaPrimitiveType, java.lang.Boolean::class.java -> f.set(this, cursor.getInt(i) != 0)
                Float::class.javaPrimitiveType, java.lang.Float::class.java -> f.set(this, cursor.getFloat(i))
                Double::class.javaPrimitiveType, java.lang.Double::class.java -> f.set(this, cursor.getDouble(i))
                else -> f.set(this, cursor.getString(i))
            }
        }
    }
}

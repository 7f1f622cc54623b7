// Stand-in for ReActiveAndroid (not served on Maven Central): a small ORM over Android's SQLite.
// One database file per @Table(database = X::class) class, named after X; each table is created on first use
// from its @PrimaryKey and @Column fields.
package com.reactiveandroid

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.ConflictAction
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table
import java.lang.reflect.Field

/**
 * init must run first, because db throws without a context. Table info is cached per class, and
 * each database class gets one helper at version 1 whose create and upgrade do nothing. Each
 * model's table is created once per init, with integer and boolean fields as INTEGER, floating
 * fields as REAL and the rest as TEXT.
 */
object ReActiveAndroid {
    private var context: Context? = null
    private val helpers = HashMap<Class<*>, SQLiteOpenHelper>()
    private val created = HashSet<Class<*>>()

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
        helpers.clear()
        created.clear()
    }

    internal class TableInfo(val cls: Class<*>) {
        val table: Table = cls.getAnnotation(Table::class.java)
            ?: throw IllegalArgumentException("${cls.name} has no @Table")
        val key: Field? = fields(cls).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }
        val columns: List<Pair<Field, Column>> = fields(cls).mapNotNull { f -> f.getAnnotation(Column::class.java)?.let { f to it } }

        private fun fields(c: Class<*>): List<Field> =
            c.declaredFields.filter { it.isAnnotationPresent(PrimaryKey::class.java) || it.isAnnotationPresent(Column::class.java) }
                .onEach { it.isAccessible = true }
    }

    @Synchronized
    internal fun db(info: TableInfo): SQLiteDatabase {
        val ctx = context ?: throw IllegalStateException("call ReActiveAndroid.init(Context) in your application class")
        val dbClass = info.table.database.java
        val helper = helpers.getOrPut(dbClass) {
            object : SQLiteOpenHelper(ctx, dbClass.simpleName + ".db", null, 1) {
                override fun onCreate(db: SQLiteDatabase) {}
                override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }
        }
        val db = helper.writableDatabase
        if (created.add(info.cls)) {
            val cols = ArrayList<String>()
            info.key?.let { cols.add("${it.name} INTEGER PRIMARY KEY AUTOINCREMENT") }
            for ((f, c) in info.columns) {
                val type = when (f.type) {
                    Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    java.lang.Integer::class.java, java.lang.Long::class.java, java.lang.Boolean::class.java -> "INTEGER"
                    Float::class.javaPrimitiveType, Double::class.javaPrimitiveType,
                    java.lang.Float::class.java, java.lang.Double::class.java -> "REAL"
                    else -> "TEXT"
                }
                val notNull = if (c.onNullConflict != ConflictAction.NONE) " NOT NULL ON CONFLICT ${c.onNullConflict.name}" else ""
                cols.add("${c.name} $type$notNull")
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS ${info.table.name} (${cols.joinToString(", ")})")
        }
        return db
    }

    private val infos = HashMap<Class<*>, TableInfo>()

    @Synchronized
    internal fun info(cls: Class<*>): TableInfo = infos.getOrPut(cls) { TableInfo(cls) }
}

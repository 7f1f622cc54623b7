// Stand-in for ReActiveAndroid (not served on Maven Central): a small ORM over Android's SQLite.
package com.reactiveandroid.query

import com.reactiveandroid.Model
import com.reactiveandroid.ReActiveAndroid

/**
 * fetch builds each row through the class's no-argument constructor; fetchSingle adds LIMIT 1 and
 * gives null when nothing matches.
 */
object Select {
    @JvmStatic
    fun <T : Model> from(table: Class<T>): From<T> = From(table)

    class From<T : Model>(private val table: Class<T>) {
        private var clause: String? = null
        private var args: Array<String>? = null

        fun where(clause: String, vararg args: Any?): From<T> {
            this.clause = clause
            this.args = args.map { it.toString() }.toTypedArray()
            return this
        }

        fun fetch(): List<T> = query(null)

        @Suppress("UNCHECKED_CAST")
        fun <E : T> fetchSingle(): E? = query("1").firstOrNull() as E?

        private fun query(limit: String?): List<T> {
            val info = ReActiveAndroid.info(table)
            val result = ArrayList<T>()
            ReActiveAndroid.db(info).query(info.table.name, null, clause, args, null, null, null, limit).use { c ->
                while (c.moveToNext()) {
                    val row = table.getDeclaredConstructor().newInstance()
                    row.load(c)
                    result.add(row)
                }
            }
            return result
        }
    }
}

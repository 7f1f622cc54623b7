/*
 * Checks the ReactiveAndroid query behaviour that the template lookups rely on, against the test
 * database. row() saves a TemplateTable with a given name and date. The test then looks names up
 * with a bound ?, reads one row or null with fetchSingle, and saves a fetched row again.
 */
package com.dorveto.templates

import com.dorveto.db.TemplateTable
import com.reactiveandroid.query.Select
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the template lookups rest on: where with a bound parameter, fetchSingle, and save updating a fetched row. */
@RunWith(RobolectricTestRunner::class)
class TemplateTableTest {

    /**
     * Every row gets serverId "1"; save() writes the row before it is returned.
     */
    private fun row(name: String, updated: String) =
        TemplateTable().apply { templateName = name; updated_at = updated; serverId = "1" }.also { it.save() }

    @Test
    fun whereBindsParameterFetchSingleFindsOneAndSaveUpdatesInPlace() {
        row("SpringSale", "a")
        // The name holds quotes and SQL words. Bound as a parameter, it matches only the row with
        // that exact name, so the lookup returns "b".
        row("It's' OR '1'='1", "b")
        val found = Select.from(TemplateTable::class.java).where("templateName=?", "It's' OR '1'='1")
            .fetchSingle<TemplateTable>()!!
        assertEquals("b", found.updated_at)
        assertNull(Select.from(TemplateTable::class.java).where("templateName=?", "Missing").fetchSingle<TemplateTable>())

        found.updated_at = "c"
        found.save()
        // Still two rows: saving the fetched row updated it instead of inserting another.
        assertEquals(2, Select.from(TemplateTable::class.java).fetch().size)
        assertEquals("c", Select.from(TemplateTable::class.java).where("templateName=?", "It's' OR '1'='1")
            .fetchSingle<TemplateTable>()!!.updated_at)
    }
}

/*
 * Answers existence checks on the font tables with single-row selects. isFontExist reuses getFont,
 * so both look up fonts by exact fontName.
 */
package repository

import com.dorveto.db.FontTable
import com.dorveto.db.FontTypeTable
import com.reactiveandroid.query.Select

/**
 * Look-ups in the font tables for the font scan.
 */
object FontRepository {

    fun getFont(fontName: String): FontTable? =
        Select.from(FontTable::class.java).where("fontName = ?", fontName).fetchSingle()

    fun isFontExist(fontName: String): Boolean = getFont(fontName) != null

    /**
     * True only when one type row matches both the font id and the type name.
     */
    fun isFontTypeExist(fontId: Long, typeName: String): Boolean =
        Select.from(FontTypeTable::class.java)
            .where("fontId = ? AND typeName = ?", fontId, typeName).fetchSingle<FontTypeTable>() != null
}

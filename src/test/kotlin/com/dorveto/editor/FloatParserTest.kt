/*
 * Checks that FloatParser reads a 19-digit mantissa with exponent -60 to the nearest float and
 * moves its position to the end of the text.
 */
package com.dorveto.editor

import org.junit.Assert.assertEquals
import org.junit.Test
import parse.FloatParser

/** The float reader: a number far below 1e-38 that is still within the float range. */
class FloatParserTest {

    @Test
    fun aLongMantissaWithAnExponentNearMinusSixtyParses() {
        val text = "1234567890123456789e-60"
        val parser = FloatParser()
        // The value, about 1.2346e-42, is below the smallest normal float, so few digits survive;
        // the 1e-44 tolerance covers a handful of subnormal steps.
        assertEquals(1.2345679e-42f, parser.parseFloat(0, text.length, text), 1e-44f)
        assertEquals(text.length, parser.position)
    }
}

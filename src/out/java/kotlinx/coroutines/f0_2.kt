/*
 * Chooses the i0_2 once, when the object initializes: e0_2.l by default, or MainHolder's
 * dispatcher when the property kotlinx.coroutines.main.delay is "true".
 */
package kotlinx.coroutines

import coroutinesupport.MainHolder
import coroutinesupport.PropertyReader

object f0_2 {
    @JvmField
    val a: i0_2 = run {
        // Read for its class initialization side effect.
        PropertyReader.value
        val fastProperty: String? = try {
            System.getProperty("kotlinx.coroutines.main.delay")
        } catch (e: SecurityException) {
            null
        }

        if (fastProperty == null || !fastProperty.toBoolean()) {
            return@run e0_2.l
        } else {
            o0_2.a
            val main: m1_2 = MainHolder.dispatcher
            // A main dispatcher that is not an i0_2 also falls back to e0_2.l.
            return@run if (main !is i0_2) e0_2.l else main
        }
    }
}

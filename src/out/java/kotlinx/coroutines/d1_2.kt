/*
 * Adapts a lambda into an h1_2 handler: every call to i passes the throwable to g unchanged.
 */
package kotlinx.coroutines

class d1_2(@JvmField val g: (Throwable) -> Unit) : h1_2() {
    override fun i(e: Throwable) {
        g.invoke(e)
    }
}

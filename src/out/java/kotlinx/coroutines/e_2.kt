/*
 * Subclass of u0_2 whose z0 always returns the thread given to its constructor.
 */
package kotlinx.coroutines

class e_2(@JvmField val l: Thread) : u0_2() {
    override fun z0(): Thread {
        return l
    }
}

/*
 * Declares a CoroutineContext element type looked up through the shared key b_2.c, as d0_2.v does.
 * The a_2 helper turns a bit mask into the two flags passed to i.
 */
package kotlinx.coroutines

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

interface e1 : CoroutineContext.Element {
    suspend fun T()
    fun a(cause: CancellationException?)
    fun d0(handler: (Throwable) -> Unit): p0_2
    fun getParent(): e1?
    fun i(onCancelling: Boolean, invokeImmediately: Boolean, handler: (Throwable) -> Unit): p0_2
    fun isActive(): Boolean
    fun l(): CancellationException
    fun o(child: i1_2): n_2
    fun start(): Boolean

    class a_2 {
        companion object {
            // Bit 1 of the mask clears the first flag, bit 2 sets the second one.
            @JvmStatic
            fun a(job: e1, handler: h1_2, mask: Int): p0_2 {
                // For example, mask 0 calls i(true, false, handler) and mask 3 calls i(false,
                // true, handler).
                return job.i((mask and 1) == 0, (mask and 2) != 0, handler)
            }
        }
    }

    class b_2 : CoroutineContext.Key<e1> {
        companion object {
            /**
             * Context lookups use this single key instance.
             */
            @JvmField
            val c: b_2 = b_2()
        }
    }
}

/*
 * When r runs on a thread other than f, it unparks f so that f can resume; a call on f itself
 * needs no unpark.
 */
package kotlinx.coroutines

import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.CoroutineContext

class d_2<T>(parentContext: CoroutineContext, @JvmField val f: Thread, @JvmField val g: t0_2?) : a_2<T>(parentContext, true) {
    override fun r(state: Any?) {
        if (!Thread.currentThread().equals(f)) {
            LockSupport.unpark(f)
        }
    }
}

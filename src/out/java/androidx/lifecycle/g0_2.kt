/*
 * Forwards lifecycle events to an r_2 through a Handler that posts at the front of its queue, and
 * holds the latest pending dispatch in c.
 */
package androidx.lifecycle

import android.os.Handler

public class g0_2(provider: t_2) {
    @JvmField
    public var c: a_2? = null

    @JvmField
    public val a: r_2 = r_2(provider)

    @JvmField
    public val b: Handler = Handler()

    /** Runs any still pending event first, then posts [event] to the front of the queue. */
    public fun a(event: Lifecycle.Event) {
        // Running the old runnable delivers its event now, so events keep their order; its e flag
        // then stops the posted copy from delivering a second time.
        c?.run()
        val dispatchEventRunnable = a_2(a, event)
        c = dispatchEventRunnable
        b.postAtFrontOfQueue(dispatchEventRunnable)
    }

    public class a_2(
        registry: r_2,
        event: Lifecycle.Event,
    ) : Runnable {
        @JvmField
        public var e: Boolean = false

        @JvmField
        public val c: r_2 = registry

        @JvmField
        public val d: Lifecycle.Event = event

        override fun run() {
            if (!e) {
                c.f(d)
                e = true
            }
        }
    }
}

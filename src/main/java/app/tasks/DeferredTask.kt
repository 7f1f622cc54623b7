/*
 * A single-method callback: implementers do their posted work in runDeferred.
 */
package app.tasks

/** A job posted through DispatchRunnable with a type outside 0..15 (BaseShareActivity posts itself as 16). */
interface DeferredTask {
    fun runDeferred()
}

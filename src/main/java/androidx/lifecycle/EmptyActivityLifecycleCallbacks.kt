/*
 * Gives each Application.ActivityLifecycleCallbacks method an empty body in an open class, so a
 * registered subclass overrides only the events it needs and inherits no-ops for the rest.
 */
package androidx.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Simplifies sub-classes that only require a subset of lifecycle events. */
public open class EmptyActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * Every callback body is empty, so an override loses nothing by not calling super.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    /**
     * outState is the bundle the system is about to save; this default writes nothing into it.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}

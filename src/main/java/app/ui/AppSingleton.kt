/*
 * Holds one app-wide, nullable instance slot; nothing here fills it.
 */
package app.ui

/**
 * The shared instance SaveStoryLightActivity makes sure of when it is constructed.
 */
class AppSingleton {
    companion object {
        var instance: AppSingleton? = null
    }
}

// Stand-in for Firebase Crashlytics (not served as a plain jar): recorded exceptions are only printed.
package com.google.firebase.crashlytics

/**
 * getInstance always returns the same single instance.
 */
class FirebaseCrashlytics private constructor() {
    fun recordException(throwable: Throwable) {
        throwable.printStackTrace()
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}

// Stand-in for Firebase Cloud Messaging's service (Firebase is not served by the registry reached
// here): only the member the app overrides.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * onNewToken does nothing unless overridden, and binding always yields null.
 */
abstract class FirebaseMessagingService : Service() {
    /** Called with each new registration token. */
    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}

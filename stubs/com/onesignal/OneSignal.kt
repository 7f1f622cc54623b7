// Stand-in for the OneSignal 4 SDK (not served by the registry reached here): only the members the app
// calls. complete() shows the notification the way the SDK does: its own builder with the title and
// body, then the app's extender, then the notification manager.
package com.onesignal

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import org.json.JSONObject

/**
 * A handler usually sets an extender on mutableCopy() and passes that copy to complete(), which
 * posts it under androidNotificationId; passing null posts nothing.
 */
class OneSignal {
    interface OSRemoteNotificationReceivedHandler {
        fun remoteNotificationReceived(context: Context?, notificationReceivedEvent: OSNotificationReceivedEvent?)
    }
}

open class OSNotification(
    val androidNotificationId: Int,
    val title: String?,
    val body: String?,
    val additionalData: JSONObject?,
    val bigPicture: String? = null
) {
    fun mutableCopy(): OSMutableNotification =
        OSMutableNotification(androidNotificationId, title, body, additionalData, bigPicture)
}

class OSMutableNotification(
    androidNotificationId: Int, title: String?, body: String?, additionalData: JSONObject?, bigPicture: String?
) : OSNotification(androidNotificationId, title, body, additionalData, bigPicture) {
    var extender: NotificationCompat.Extender? = null
        private set

    fun setExtender(extender: NotificationCompat.Extender?) {
        this.extender = extender
    }
}

class OSNotificationReceivedEvent(private val context: Context, val notification: OSNotification?) {
    /** null: nothing is shown. */
    fun complete(notification: OSNotification?) {
        if (notification == null) return
        val builder = NotificationCompat.Builder(context, "fcm_fallback_notification_channel")
            .setContentTitle(notification.title)
            .setContentText(notification.body)
            .setSmallIcon(context.applicationInfo.icon)
        (notification as? OSMutableNotification)?.extender?.extend(builder)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(notification.androidNotificationId, builder.build())
    }
}

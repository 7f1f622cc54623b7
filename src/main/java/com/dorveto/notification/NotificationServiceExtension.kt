/*
 * Handles each OneSignal remote notification before it is shown and decides whether to drop it,
 * show it with a NotificationExtender, or show it unchanged. It reads a type key from the
 * notification's extra data. Notifications of type pro are dropped for pro users, and all others
 * go to complete as a mutable copy with the extender set. Every path past the null-event check
 * ends in a call to complete.
 */
package com.dorveto.notification

import android.content.Context
import app.main.notification.NotificationExtender
import com.dorveto.Application.MyApplication
import com.onesignal.OSNotification
import com.onesignal.OSNotificationReceivedEvent
import com.onesignal.OneSignal

class NotificationServiceExtension : OneSignal.OSRemoteNotificationReceivedHandler {
    override fun remoteNotificationReceived(context: Context?, notificationReceivedEvent: OSNotificationReceivedEvent?) {
        if (notificationReceivedEvent == null) {
            return
        }
        try {
            // Completing with null drops the notification.
            val oSNotification: OSNotification? = notificationReceivedEvent.notification ?: run {
                notificationReceivedEvent.complete(null)
                return
            }

            val packageName = context!!.packageName

            // This stays empty unless the extra data has a type key, so a notification without one
            // is never treated as a pro offer.
            var customKey = ""
            val cat_id: Int
            if (oSNotification!!.additionalData != null) {
                if (oSNotification.additionalData.has("type")) {
                    customKey = oSNotification.additionalData.getString("type")
                }
                if (oSNotification.additionalData.has("category_id")) {
                    cat_id = oSNotification.additionalData.getInt("category_id")
                }
            }
            // Pro offers are not shown to users who already have pro
            if (customKey == "pro" && MyApplication.instance.isProUser()) {
                notificationReceivedEvent.complete(null)
                return
            }

            // The extender is set on a mutable copy, and that copy is what gets passed to
            // complete.
            val mutableNotification = oSNotification.mutableCopy()
            mutableNotification.setExtender(NotificationExtender(oSNotification, context))
            notificationReceivedEvent.complete(mutableNotification)

        } catch (e: Exception) {
            // On any exception the original notification is still completed unchanged, so an error
            // here does not drop it.
            e.printStackTrace()
            notificationReceivedEvent.complete(notificationReceivedEvent.notification)
        }

    }

}

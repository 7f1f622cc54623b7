/*
 * Sends screen-view and item-view events to Firebase Analytics through the application's shared
 * FirebaseAnalytics instance. Any exception is printed and swallowed, so logging never fails the
 * caller.
 */
package com.dorveto.Utils

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.dorveto.Application.MyApplication

object AnalyticsHelper {

    fun logScreenView(activity: AppCompatActivity, screenName: String) {
        try {
            // Returns early only when the activity is both destroyed and finishing; one of those
            // states alone still logs.
            if (activity.isDestroyed && activity.isFinishing) {
                // activity is finished
                return
            }
            if (screenName.isNotEmpty()) {
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
                bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.javaClass.simpleName)
                // Nothing is sent when firebaseAnalytics is null.
                MyApplication.instance
                    .firebaseAnalytics
                    ?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike logScreenView, this has no empty-name or activity check and always builds the bundle.
     */
    fun logViewItem(screenName: String, itemId: String){
        try {
            val bundle = Bundle()
            bundle.putString("source", screenName);
            bundle.putString("android_device_token", screenName);
            bundle.putString("item_id", itemId);
            MyApplication.instance
                .firebaseAnalytics
                ?.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }
}

/*
 * Checks how NotificationServiceExtension turns a OneSignal event into a system notification. The
 * notification id matches the event's id, and the notification opens SplashActivity. A "type" in
 * the payload becomes an activityname extra and takes precedence over category_id. A category id
 * leads the splash and then the home to that category's tab. Pro-type pushes are dropped for users
 * who have purchased, and empty events post nothing. Last, a new Firebase token ends up in
 * AppsFlyer's preferences.
 */
package com.dorveto.settings

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import app.photos.TemplateTabsFragment
import com.dorveto.Activity.MainActivity
import com.dorveto.Activity.SplashActivity
import com.dorveto.Utils.Constants
import com.dorveto.View.MyNewFirebaseManager
import com.dorveto.notification.NotificationServiceExtension
import com.onesignal.OSNotification
import com.onesignal.OSNotificationReceivedEvent
import com.zipoapps.premiumhelper.PremiumHelper
import contentserver.ContentServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** Push: a received payload becomes a notification that opens the splash (and the home on the push's category);
 *  pro offers skip pro users; tokens go on. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Robolectric's shadow of this manager records every posted notification, looked up by id.
     */
    private val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Builds an event with a fixed title and body, the given data and an optional picture URL.
     * Notifications are then found by the same id.
     */
    private fun deliver(id: Int, data: JSONObject?, picture: String? = null) =
        NotificationServiceExtension().remoteNotificationReceived(
            app, OSNotificationReceivedEvent(app, OSNotification(id, "New templates", "Ten new stories", data, picture))
        )

    @Test
    fun payloadPostsNotificationThatOpensSplashWithCategory() {
        deliver(7, JSONObject().put("category_id", 5))
        val n = shadowOf(manager).getNotification(7)
        assertEquals("New templates", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Ten new stories", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // savedIntent is the Intent inside the notification's PendingIntent, which is what a tap
        // would launch.
        val open = shadowOf(n.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, open.component!!.className)
        assertEquals(Constants.isFromNotification, open.action)
        assertEquals(5, open.getIntExtra("category_id", -1))
        // With only a category, no activityname extra is added.
        assertFalse(open.hasExtra("activityname"))
    }

    @Test
    fun pushCategoryOpensHomeOnItsTab() {
        // The content server runs while the splash and home are built, and the finally block stops
        // it even when an assert fails.
        ContentServer.start()
        try {
            // Summer (id 2) is tab 3 and Luxury (3) tab 4, after Favorite, Recently used and Spring; 42 has no tab.
            for ((id, tab) in listOf(2 to 3, 3 to 4, 42 to 0)) {
                deliver(id, JSONObject().put("category_id", id))
                val open = shadowOf(shadowOf(manager).getNotification(id).contentIntent).savedIntent
                // The splash is built from the notification's Intent. After a one-second idle, the
                // home is built from whatever the splash started, so the category passes along
                // both steps.
                val splash = Robolectric.buildActivity(SplashActivity::class.java, open).setup().get()
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
                val home = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
                val tabs = home.supportFragmentManager.fragments.filterIsInstance<TemplateTabsFragment>().first()
                assertEquals(tab, tabs.binding!!.viewPager.currentItem)
            }
        } finally {
            ContentServer.stop()
        }
    }

    @Test
    fun typeWinsOverCategoryAndPictureIsLoaded() {
        // The server is started on the stubs/content folder, so push.png under baseUrl is served
        // from that folder.
        ContentServer.start(File("stubs/content"))
        try {
            // The server stops right after deliver and the picture is checked afterwards, so the
            // picture must be fetched inside deliver.
            deliver(8, JSONObject().put("type", "Premium").put("category_id", 5), ContentServer.baseUrl() + "push.png")
        } finally {
            ContentServer.stop()
        }
        val n = shadowOf(manager).getNotification(8)
        val open = shadowOf(n.contentIntent).savedIntent
        // The type "Premium" comes through as the lower-case "premium", and category_id is
        // dropped.
        assertEquals("premium", open.getStringExtra("activityname"))
        assertFalse(open.hasExtra("category_id"))
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE))
    }

    @Test
    fun proOfferIsSkippedForProUserAndEmptyEventShowsNothing() {
        // The purchased flag is global, so the finally block clears it even if deliver throws.
        PremiumHelper.getInstance().purchased = true
        try {
            deliver(9, JSONObject().put("type", "pro"))
        } finally {
            PremiumHelper.getInstance().purchased = false
        }
        // Id 9 was a pro offer to a user who has purchased, so no notification exists. The same
        // payload for a user who has not purchased does post.
        assertNull(shadowOf(manager).getNotification(9))
        deliver(10, JSONObject().put("type", "pro"))
        assertNotNull(shadowOf(manager).getNotification(10))

        // An event without a notification, and a null event, both post nothing. The manager ends
        // with only id 10.
        NotificationServiceExtension().remoteNotificationReceived(app, OSNotificationReceivedEvent(app, null))
        NotificationServiceExtension().remoteNotificationReceived(app, null)
        assertEquals(1, shadowOf(manager).allNotifications.size)
    }

    @Test
    fun newTokenIsHandedToAppsFlyer() {
        // create() runs the service's onCreate before the token arrives.
        val service = Robolectric.buildService(MyNewFirebaseManager::class.java).create().get()
        service.onNewToken("token-123")
        val prefs = app.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE)
        // Lists the shared_prefs files and the AppsFlyer preferences. The assert prints this if
        // the token is missing.
        val dump = File(app.applicationInfo.dataDir, "shared_prefs").list()?.joinToString() + " " + prefs.all
        assertTrue(dump, prefs.all.values.any { it.toString().contains("token-123") })
    }
}

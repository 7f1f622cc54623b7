/*
 * Fills a NotificationCompat.Builder for a received push. extend reads the title, body,
 * big-picture URL and additional data, downloads the picture, and hands it all to
 * showNotification. showNotification builds an immutable SplashActivity PendingIntent, creates the
 * channel on API 26 and later, and sets the text, icons, sound and style. The download is a
 * blocking HTTP request on the thread that calls extend, and every path returns the builder it was
 * given.
 */
package app.main.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import com.dorveto.Activity.SplashActivity
import com.dorveto.R
import com.dorveto.Utils.Constants
import com.onesignal.OSNotification

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.Locale

/**
 * Builds the notification of a received push (the notification-building code of the older
 * NotificationExtenderBareBonesExample): title and body, the big picture when the payload has one,
 * and a tap that opens SplashActivity with "activityname" (from "type") or "category_id".
 */
class NotificationExtender(private val receivedResult: OSNotification, private val context: Context) :
    NotificationCompat.Extender {

    /**
     * One channel id serves all pushes: the channel is created under it and the builder is tied to
     * it.
     */
    private var channelId = "notification_details"

    override fun extend(builder: NotificationCompat.Builder): NotificationCompat.Builder {
        // A missing title or body becomes empty text, never null.
        val title = receivedResult.title ?: ""
        val body = receivedResult.body ?: ""
        // get bitmap name from extras and Load that bitmap and show notification
        val bitmapUrl = receivedResult.bigPicture
        // An empty or null bigPicture skips the download.
        val bitmap = if (bitmapUrl != null && bitmapUrl.length > 0) loadBitmap(bitmapUrl) else null
        // "type" takes precedence over "category_id": with both present, the category is
        // dropped and passed as -1. An empty activityName and -1 mean "no extra" in
        // showNotification.
        val additionalData = receivedResult.additionalData
        // additionalData is null when the push carries no custom data, hence the check before each
        // has.
        if (additionalData != null && additionalData.has("type")) {
            // Example: {"type":"Premium","category_id":7} gives the extra activityname premium and
            // no category_id extra.
            return showNotification(builder, title, body, bitmap, additionalData.getString("type"), -1)
        } else if (additionalData != null && additionalData.has("category_id")) {
            // getInt also accepts a numeric string, so "7" and 7 both give category_id 7.
            return showNotification(builder, title, body, bitmap, "", additionalData.getInt("category_id"))
        }
        // With no custom data, or neither key, the launch carries no extras but the action.
        return showNotification(builder, title, body, bitmap, "", -1)
    }

    // Returns null on IOException, and decodeStream also yields null for bytes it cannot
    // decode. Both cases give a plain notification.
    private fun loadBitmap(imageUrl: String): Bitmap? {
        try {
            // A malformed address throws MalformedURLException, which is an IOException, so it
            // also ends in null.
            val urlc: URLConnection = URL(imageUrl).openConnection() //URL to parse image bitmap from that URL.
            val connection = urlc as HttpURLConnection //http connection
            connection.setDoInput(true)
            connection.connect()
            val input: InputStream = connection.getInputStream() // Readable stream
            // use closes the stream once decoding ends, even when decoding throws.
            return input.use { BitmapFactory.decodeStream(it) } // Convert that stream to a bitmap
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    private fun showNotification(
        builder: NotificationCompat.Builder,
        title: String,
        body: String,
        myBitmap: Bitmap?,
        activityName: String,
        category_id: Int
    ): NotificationCompat.Builder {
        try {
            // Built on the application context, so the intent does not depend on what kind of
            // context was passed in.
            val launchIntent =
                Intent(context.applicationContext, SplashActivity::class.java)

            // Locale.ROOT keeps the lowercasing independent of device language, so "Premium"
            // always becomes "premium", even where "I" would lowercase to a dotless i.
            if(activityName.isNotEmpty()) {
                launchIntent.putExtra(
                    "activityname",
                    activityName.lowercase(Locale.ROOT)
                )
            }
            // -1 is the "no category" value passed from extend.
            if (category_id!=-1) {
                // A payload whose category_id is itself -1 therefore also adds no extra.
                launchIntent.putExtra(
                    "category_id",
                    category_id
                )
            }
            // Every launch intent, with or without extras, carries Constants.isFromNotification as
            // its action.
            launchIntent.setAction(Constants.isFromNotification)

            // A distinct request code per notification keeps each PendingIntent separate, so a
            // later notification's extras do not overwrite an earlier one's. The millisecond clock
            // is truncated to Int, so the value wraps and can be negative.
            val resultPendingIntent: PendingIntent = PendingIntent.getActivity(
                context.applicationContext,
                System.currentTimeMillis().toInt(),
                launchIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
            // On API 26 and later the channel's sound applies; the builder's setSound below
            // matters only on older versions.
            val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from API 26. Creating a channel that already exists with this id
            // does not change its importance or sound afterward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val mChannel =
                    NotificationChannel(channelId, "tag", NotificationManager.IMPORTANCE_HIGH)
                mChannel.description = ""
                mChannel.enableVibration(true)
                // An empty AudioAttributes builder leaves usage and content type at their
                // defaults.
                val aa = AudioAttributes.Builder().build()
                mChannel.setSound(sound, aa)
                notificationManager.createNotificationChannel(mChannel)
            }

            // setPriority(1) is PRIORITY_HIGH, which governs heads-up display below API 26, where
            // the channel importance is not used.
            builder.setChannelId(channelId)
                    .setContentTitle(title)
                    .setContentText(body).setPriority(1)
                    .setLargeIcon(
                        BitmapFactory.decodeResource(
                            context.resources,
                            R.mipmap.ic_launcher_icon
                        )
                    )
                    .setSmallIcon(
                        R.drawable.notification_small
                    )
                    .setSound(sound).setColor(Color.WHITE).setAutoCancel(true)
                    .setContentIntent(resultPendingIntent)

            // The expanded view shows title and body with the picture. Without a bitmap, the
            // collapsed text style stays.
            if (myBitmap != null) {
                val s = NotificationCompat.BigPictureStyle()
                s.bigPicture(myBitmap)
                s.setBigContentTitle(title)
                s.setSummaryText(body)
                builder.setStyle(s)
            }

        } catch (e: Exception) {
            // Any exception above, from the intent, the channel or the builder calls, is printed,
            // and the builder is returned as far as it got.
            e.printStackTrace()

        }
        return builder
    }
}

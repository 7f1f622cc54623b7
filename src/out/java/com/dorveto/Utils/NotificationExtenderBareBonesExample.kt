/*
 * Builds and posts the app's own notification for each push that reaches onNotificationProcessing
 * from the OneSignal extender service. It reads the payload's title, body and big-picture URL. The
 * additional data decides whether the notification carries an activity name (from the type key) or
 * a category id. When a picture URL is present, an ImageLoadTask downloads it in the background
 * and its onPostExecute calls showNotification; otherwise showNotification runs at once.
 * showNotification creates the channel, a SplashActivity PendingIntent and the notification,
 * adding a big-picture style only when a bitmap is available.
 */
package com.dorveto.Utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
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
import com.dorveto.helpers.AppUtils
import com.dorveto.helpers.PreferenceStore
import com.onesignal.NotificationExtenderService
import com.onesignal.OSNotificationReceivedResult

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.Locale

class NotificationExtenderBareBonesExample : NotificationExtenderService() {

    /**
     * Carries everything showNotification needs across the background download, so the
     * notification is posted from onPostExecute once the image has been fetched or has failed.
     */
    inner class ImageLoadTask// below string is the image URL that we want to parse in AsyncTask
        (
        val receivedResult: OSNotificationReceivedResult,
        val title: String, val body: String,
        private val imageUrl: String,
        var activityName:String,
        var categoryId:Int
    ) :
        CoroutineAsyncTask<Void?, Void?, Bitmap?>() {

        override fun onPreExecute() {
            super.onPreExecute()
        }

        // Opens an HTTP connection to imageUrl and decodes the body into a Bitmap, closing the
        // stream through use. An IOException is printed and yields null, and BitmapFactory also
        // returns null for data it cannot decode.
        override fun doInBackground(vararg p0: Void?): Bitmap? {
            try {
                val urlc: URLConnection = URL(imageUrl).openConnection() //URL to parse image bitmap from that URL.
                val connection = urlc as HttpURLConnection //http connection
                connection.setDoInput(true)
                connection.connect()
                val input: InputStream = connection.getInputStream() // Readable stream
                return input.use { BitmapFactory.decodeStream(it) } // Convert that stream to a bitmap
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        // A null result still posts the notification, just without the big picture.
        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)

            // execution of results of the worker thread
            showNotification(
               title, body, result,receivedResult,activityName,categoryId
            )

        }

    }

    private var preferences: PreferenceStore? = null
    /**
     * Fixed channel id shared by every notification this service posts.
     */
    private var channelId = "notification_details"

    /**
     * Checks type before category_id, so a payload carrying both keys gets the activity name and
     * -1 as the category. Unused slots are filled with an empty name or -1, which showNotification
     * treats as absent. Both outcomes of the pro check, the fall-through and the catch all return
     * true.
     */
    override fun onNotificationProcessing(receivedResult: OSNotificationReceivedResult): Boolean {

        try {
            preferences = PreferenceStore(applicationContext)
            val extras = receivedResult.payload.toJSONObject()
            val title = receivedResult.payload.title
            val body = receivedResult.payload.body
            // get bitmap name from extras and Load that bitmap in background and show notification
            val bitmap_url = receivedResult.payload.bigPicture
            if (receivedResult.payload.additionalData?.has("type") == true) {
                receivedResult.payload.additionalData.getString("type")

                // A missing or empty bigPicture skips the download.
                if (bitmap_url != null && bitmap_url.length > 0) {
                    ImageLoadTask(receivedResult,title, body, bitmap_url,receivedResult.payload.additionalData.getString("type"),-1).execute()
                } else {
                    showNotification(title, body, null, receivedResult,receivedResult.payload.additionalData.getString("type"),-1)
                }
            }else if (receivedResult.payload.additionalData?.has("category_id") == true){

                if (bitmap_url != null && bitmap_url.length > 0) {
                    ImageLoadTask(receivedResult,title, body, bitmap_url,"",receivedResult.payload.additionalData.getInt("category_id")).execute()
                } else {
                    showNotification(title, body, null, receivedResult,"",receivedResult.payload.additionalData.getInt("category_id"))
                }
            }
            else {

                if (bitmap_url != null && bitmap_url.length > 0) {
                    ImageLoadTask(receivedResult,title, body, bitmap_url,"",-1).execute()
                } else {
                    showNotification(title, body, null, receivedResult,"",-1)
                }
            }

            if (preferences!!.getBoolean(AppUtils.getPrefKeyIsPro())) {
                return true

            }

        } catch (e: Exception) {
            e.printStackTrace()
            receivedResult.a = true
            return true
        }

        return true
    }
    /**
     * Adds activityName, lowercased with Locale.ROOT, under activityname only when it is
     * non-empty, and adds category_id only when it is not -1. SplashActivity therefore sees only
     * the extras the push carried.
     */
    private fun showNotification(
        title: String,
        body: String,
        myBitmap: Bitmap?,
        receivedResult: OSNotificationReceivedResult,
        activityName: String,
        category_id: Int
    ) {
        try {
            val launchIntent =
                Intent(applicationContext, SplashActivity::class.java)

            if(activityName.isNotEmpty()) {
                launchIntent.putExtra(
                    "activityname",
                    activityName.lowercase(Locale.ROOT)
                )
            }
            if (category_id!=-1) {
                launchIntent.putExtra(
                    "category_id",
                    category_id
                )
            }
            launchIntent.setAction(AppUtils.getActionOpenNotification())

            // The request code and the notification id both come from the current time cut to Int.
            // Notifications posted in different milliseconds therefore get separate PendingIntents
            // and ids and do not replace each other.
            val resultPendingIntent: PendingIntent = PendingIntent.getActivity(
                applicationContext,
                System.currentTimeMillis().toInt(),
                launchIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from Android O onward; creating a channel again with the same id
            // on every notification is permitted by NotificationManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val mChannel =
                    NotificationChannel(channelId, "tag", NotificationManager.IMPORTANCE_HIGH)
                mChannel.description = ""
                mChannel.enableVibration(true)
                val aa = AudioAttributes.Builder().build()
                mChannel.setSound(sound, aa)
                notificationManager.createNotificationChannel(mChannel)
            }

            var builderNew: NotificationCompat.Builder =
                NotificationCompat.Builder(applicationContext, channelId)
                    .setContentTitle(title)
                    .setContentText(body).setPriority(1)
                    .setLargeIcon(
                        BitmapFactory.decodeResource(
                            resources,
                            R.mipmap.ic_launcher_icon
                        )
                    )
                    .setSmallIcon(
                        R.drawable.notification_small
                    )
                    .setSound(sound).setColor(Color.WHITE).setAutoCancel(true)
                    .setContentIntent(resultPendingIntent)

            // Without a bitmap, the notification keeps the default style with only the title and
            // body.
            if (myBitmap != null) {
                val s = NotificationCompat.BigPictureStyle()
                s.bigPicture(myBitmap)
                s.setBigContentTitle(title)
                s.setSummaryText(body)
                builderNew.setStyle(s)
            }
            notificationManager.notify(
                System.currentTimeMillis().toInt(),
                builderNew.build()
            )
            receivedResult.a = true

        } catch (e: Exception) {
            e.printStackTrace()

        }
    }
}

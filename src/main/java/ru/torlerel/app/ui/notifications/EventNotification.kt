/*
 * Turns an incoming Firebase RemoteMessage into a title, body and image URL, and posts them as a
 * custom-layout notification that opens MainActivity. A message is read either from its data map,
 * which must carry the expected version plus both title and body, or from its notification
 * payload. show starts an AsyncTask that downloads the image in the background. Once the download
 * finishes or fails, it builds small and big RemoteViews on the main thread and posts them.
 */
package ru.torlerel.app.ui.notifications

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.RemoteMessage

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

import ru.torlerel.app.R
import ru.torlerel.app.ui.activities.MainActivity

class EventNotification private constructor(
    val title: String?,
    val body: String?,
    val imageUrl: String?) {

    /**
     * Returns null for a null URL or on any IOException, so the notification is still shown, only
     * without an image. The bitmap is decoded straight from the HTTP input stream.
     */
    private fun getBitmapFromURL(src: String?): Bitmap? {
        if (src == null) return null
        return try {
            val connection: HttpURLConnection = URL(src).openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input: InputStream = connection.inputStream
            BitmapFactory.decodeStream(input)
        } catch (e: IOException) {
            null
        }
    }

    fun show(context: Context) {
        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // With FLAG_ONE_SHOT the PendingIntent can be sent only once. CLEAR_TOP drops any
        // activities above an existing MainActivity when it opens.
        val pi: PendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT)
        object : AsyncTask<String,Void,Bitmap?>(){
            // getOrNull avoids an exception on an empty argument list. execute passes imageUrl,
            // which may itself be null.
            override fun doInBackground(vararg url: String?): Bitmap? = getBitmapFromURL(url.getOrNull(0))
            override fun onPostExecute(result: Bitmap?) {
                val small = RemoteViews(context.packageName, R.layout.notification_small).apply {
                    setTextViewText(R.id.notification_title, title)
                    setTextViewText(R.id.notification_body, body)
                    // Without a bitmap the image view keeps whatever the layout defines.
                    if (result!= null) setImageViewBitmap(R.id.notification_image_small, result)
                }
                val big = RemoteViews(context.packageName, R.layout.notification_big).apply {
                    setTextViewText(R.id.notification_title, title)
                    setTextViewText(R.id.notification_body, body)
                    if (result!= null) setImageViewBitmap(R.id.notification_image, result)
                }
                // On Android 8 and later, the "notifications" channel must exist for the
                // notification to appear.
                val notification = NotificationCompat.Builder(context, "notifications")
                    .setSmallIcon(R.drawable.notification)
                    .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(small)
                    .setCustomBigContentView(big)
                    .setAutoCancel(true)
                    .setContentIntent(pi)
                    .build();
                val notificationMan: NotificationManagerCompat = NotificationManagerCompat.from(context);
                val NOTIFICATION_TAG = "TAG"
                // Every call uses the same tag and id, so a new notification replaces the one
                // still shown.
                notificationMan.notify(NOTIFICATION_TAG, 1, notification);
            }
        }.execute(imageUrl)
    }

    companion object {
        const val CURRENT_NOTIFICATION_VERSION = "torlerel_notification_1"
        const val KEY_NOTIFICATION_VERSION = "version"
        const val KEY_NOTIFICATION_TITLE = "title"
        const val KEY_NOTIFICATION_BODY = "body"
        const val KEY_NOTIFICATION_IMAGE = "image"
        /**
         * Returns null unless the data map has a version equal to CURRENT_NOTIFICATION_VERSION and
         * non-null title and body. For example, "torlerel_notification_1" with only title and body
         * gives a notification with a null imageUrl, while any other version gives null.
         */
        fun fromRemoteMessage(message: RemoteMessage?): EventNotification? {
            return message?.let {remoteMessage ->
                remoteMessage.data?.let {  data ->
                    data[KEY_NOTIFICATION_VERSION]?.let { version ->
                        val title = data[KEY_NOTIFICATION_TITLE]
                        val body = data[KEY_NOTIFICATION_BODY]
                        val image = data[KEY_NOTIFICATION_IMAGE]
                        if (version == CURRENT_NOTIFICATION_VERSION) {
                            if (title!=null && body!=null) EventNotification(title, body, image)
                            else null
                        } else null
                    }
                }
            }
        }

        /**
         * Uses the notification payload rather than the data map. Here title and body may be null,
         * unlike in fromRemoteMessage.
         */
        fun fromFirebaseMessage(message: RemoteMessage?): EventNotification? {
            return message?.let {
                it.notification?.run {
                    EventNotification(title, body, imageUrl?.toString())
                }
            }
        }

        /**
         * Builds a fixed sample notification with a remote image URL.
         */
        fun test(): EventNotification {
            return EventNotification("title", "body","https://storage.example/v0/b/sample-app.example/o/FCMImages%2Fsample_image.jpg?alt=media&token=TOKEN_PLACEHOLDER")
        }
    }
}

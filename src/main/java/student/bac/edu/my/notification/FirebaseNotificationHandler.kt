/*
 * Receives push messages, stores each one as a local notification record, then posts it as a
 * system notification that opens the home screen when tapped. onMessageReceived saves the message
 * first and then calls showNotification. showNotification gets a builder from
 * getNotificationBuilder, which on Android O and later registers the "Default" channel before
 * creating it. The NotificationManager is looked up once and kept in nManager.
 */
package student.bac.edu.my.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import student.bac.edu.my.R
import student.bac.edu.my.database.StudentDatabase
import student.bac.edu.my.database.dao.NotificationDao
import student.bac.edu.my.ui.home.HomeActivity
import student.bac.edu.my.util.CalendarUtil

class FirebaseNotificationHandler : FirebaseMessagingService() {

    var builder: Notification.Builder? = null
    private var nManager: NotificationManager? = null
    /**
     * Resolved on first use. If the database instance or its DAO is null, the message is still
     * shown but not stored.
     */
    private val notificationDao: NotificationDao? by lazy {
        StudentDatabase.getInstance()?.notificationDao()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)
        val notification = remoteMessage?.notification
        // The push message id becomes the record id. When the id is absent, a random UUID is used
        // so the insert still has a key.
        notificationDao?.insert(
            student.bac.edu.my.database.entity.Notification(
                id = remoteMessage?.messageId ?: java.util.UUID.randomUUID().toString(),
                text = notification?.body ?: "",
                date = CalendarUtil.getCurrentDate()
            )
        )
        val title = notification?.title ?: "Student Attendance "
        showNotification(title, notification?.body ?: "")
    }

    private fun showNotification(title: String, content: String) {
        val notification = getNotificationBuilder()!!
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(R.drawable.ic_learning)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        // Every notification uses the same id, 788, so a new message replaces the one still shown
        // rather than adding a second.
        getManager().notify(788, notification)
    }

    private val pendingIntent: PendingIntent
        get() {
            val intent = Intent(applicationContext, HomeActivity::class.java)
            // CLEAR_TOP together with SINGLE_TOP brings back an existing HomeActivity at the top
            // of the stack instead of starting another copy.
            intent.flags =
                (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
            return PendingIntent.getActivity(this, 569, intent, PendingIntent.FLAG_ONE_SHOT)
        }

    private fun getNotificationBuilder(): Notification.Builder? {
        // Channels are needed from O onward. Creating the channel again with the same id on each
        // message does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel("Default", "786", NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.lightColor = Color.GREEN
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            getManager().createNotificationChannel(notificationChannel)
            builder =
                    Notification.Builder(applicationContext, "Default")
        } else {
            builder = Notification.Builder(applicationContext)
        }
        return builder
    }

    private fun getManager(): NotificationManager {
        if (nManager == null) {
            nManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        return nManager!!
    }

}

/*
 * Turns incoming push data messages into system notifications. onMessageReceived takes the
 * "message" entry from the data payload and passes it to showNotification. That method splits off
 * a three-character category suffix and drops the message unless the suffix is ":00" and the user
 * setting allows it. Otherwise it builds a high-priority notification that opens SlashActivity
 * when tapped. On Android O and later, the "NOTI_DTAC" channel is created just before posting,
 * since the builder names that channel id.
 */
package com.selrarix.pronetdtac.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.preference.PreferenceManager
import androidx.core.app.NotificationCompat
import com.selrarix.pronetdtac.R
import com.selrarix.pronetdtac.SlashActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private fun showNotification(message: String?) {
        var pushId = 0
        // The last three characters are the category and the rest is the text, so "Sale today:00"
        // gives m = "Sale today" and cate = ":00"; a null message or one shorter than three
        // characters throws here.
        val m = message!!.substring(0, message.length - 3)
        val cate = message.substring(message.length - 3)
        val small: Int
        val sp = PreferenceManager.getDefaultSharedPreferences(this)

        var c = 0
        if (cate == ":00") {
            // The setting defaults to true, so these messages show until the user turns them off;
            // any other suffix leaves c at 0 and the method returns below.
            if (sp.getBoolean("notifications_set_message", true))
                c = 3
        }

        if (c == 0)
            return

        val builder = NotificationCompat.Builder(this, "NOTI_DTAC")
        builder.setContentTitle(resources.getString(R.string.app_name))
        builder.priority = NotificationCompat.PRIORITY_HIGH
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE)
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        val colorCode = resources.getColor(R.color.colorPrimaryDark)
        builder.color = colorCode
        small = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            R.drawable.ic_stat_noti
        } else {
            R.drawable.noti
        }
        builder.setSmallIcon(small)
        builder.setContentTitle(resources.getString(R.string.app_name))
        builder.setContentText(m)

        if (c != 99) {
            val mypref = getSharedPreferences("Dtac", Context.MODE_PRIVATE)
            val editor = mypref.edit()
            // Resets the stored lastSelect value in the "Dtac" preferences before the tap intent
            // is built.
            editor.putInt("lastSelect", 0)
            editor.commit()
            val notificationIntent = Intent(applicationContext, SlashActivity::class.java)
            // A clock-based request code keeps each notification's PendingIntent separate; with a
            // shared code, FLAG_UPDATE_CURRENT would rewrite the extras of an earlier pending tap.
            pushId = System.currentTimeMillis().toInt()
            notificationIntent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            val pendingIntent: PendingIntent

            notificationIntent.putExtra("push", c)

            pendingIntent = PendingIntent.getActivity(
                this,
                pushId,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )


            builder.setContentIntent(pendingIntent)
        }
        builder.setAutoCancel(true)
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        // The id also comes from the clock, so each message posts a new notification instead of
        // replacing the previous one.
        val id = System.currentTimeMillis().toInt()


        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val name = getString(R.string.channel_name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel("NOTI_DTAC", name, importance)
            channel.description = m
            channel.setShowBadge(true)
            channel.canShowBadge()
            channel.enableVibration(true)
            notificationManager.createNotificationChannel(channel)
        }
        notificationManager.notify(id, builder.build())

    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        showNotification(remoteMessage.data["message"])
    }
}

/*
 * Feeds data messages straight to MyFirebaseMessagingService.onMessageReceived and inspects what
 * the shadow NotificationManager has recorded. Each message is a label, a colon and a two-digit
 * suffix. Only the 00 suffix is expected to post, with the label as the content text, and nothing
 * posts once the notifications_set_message preference is false.
 */
package com.selrarix.pronetdtac

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.preference.PreferenceManager
import com.google.firebase.messaging.RemoteMessage
import com.selrarix.pronetdtac.firebase.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {

    /** Hands the message to the service and returns the notifications posted so far. */
    private fun receive(message: String): List<Notification> {
        // A new service is created for each message, but allNotifications covers everything posted
        // during the test, so the counts are cumulative.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@push.example").addData("message", message).build())
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return shadowOf(manager).allNotifications
    }

    @Test
    fun generalMessagePostsANotificationThatOpensTheSplash() {
        val posted = receive("แพ็คเกจใหม่:00")
        assertEquals(1, posted.size)
        val notification = posted[0]
        assertEquals("แพ็คเกจใหม่", shadowOf(notification).contentText.toString())
        assertEquals(R.drawable.ic_stat_noti, notification.smallIcon.resId)
        // The content intent opens SlashActivity, the splash, rather than the main screen.
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SlashActivity::class.java.name, open.component!!.className)
    }

    @Test
    fun otherCategoriesAndTheSettingOffPostNothing() {
        assertEquals(0, receive("โปรโมชั่น:01").size)
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("notifications_set_message", false).commit()
        assertEquals(0, receive("แพ็คเกจใหม่:00").size)
    }
}

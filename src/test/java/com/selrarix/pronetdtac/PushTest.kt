package com.selrarix.pronetdtac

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

    private fun receive(message: String): Int {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@push.example").addData("message", message).build())
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return shadowOf(manager).allNotifications.size
    }

    @Test
    fun generalMessagePostsANotificationThatOpensTheSplash() {
        assertEquals(1, receive("แพ็คเกจใหม่:00"))
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications[0]
        assertEquals("แพ็คเกจใหม่", shadowOf(notification).contentText.toString())
        assertEquals(R.drawable.ic_stat_noti, notification.smallIcon.resId)
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SlashActivity::class.java.name, open.component!!.className)
    }

    @Test
    fun otherCategoriesAndTheSettingOffPostNothing() {
        assertEquals(0, receive("โปรโมชั่น:01"))
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("notifications_set_message", false).commit()
        assertEquals(0, receive("แพ็คเกจใหม่:00"))
    }
}

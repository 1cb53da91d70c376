package com.selleria.worktracker.fcm.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.selleria.worktracker.R

object NotificationUtils {
    /**
     * The channel FcmMessagingService posts its notifications to.
     */
    private const val CHANNEL_ID = "work_tracker_notification_channel"

    /**
     * Channels exist from Android 8; creating an existing one again only updates its name.
     */
    fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                    CHANNEL_ID,
                    context.getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH
            )
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
    }
}

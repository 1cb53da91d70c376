/*
 * Handles each incoming Firebase Cloud Messaging message. It triggers a notifications refresh,
 * then converts the message's data map into a NotificationJson by passing it through Gson. If the
 * message also has a notification payload, it posts the title, body and parsed data on EventBus as
 * an FcmCommand. It then shows a system notification whose tap opens a screen chosen from the
 * data. A message carrying an event id also triggers a refresh of that event, and exceptions
 * inside the try block are logged to analytics.
 */
package com.selleria.worktracker.fcm

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.selleria.worktracker.R
import com.selleria.worktracker.fcm.analytics.AnalyticsEvents
import com.selleria.worktracker.fcm.data.NotificationJson
import com.selleria.worktracker.fcm.utils.NotificationUtils
import com.selleria.worktracker.io.db.data.NotificationAction
import com.selleria.worktracker.io.interactor.FetchEventMyInteractor
import com.selleria.worktracker.io.interactor.FetchNotificationsInteractor
import com.selleria.worktracker.ui.dashboard.DashboardActivity
import com.selleria.worktracker.ui.events.detail.EventDetailActivity
import com.selleria.worktracker.ui.pages.PagesActivity

import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

/**
 * Messaging service that receives data (and popups) from Firebase Cloud Messaging.
 *
 * It refreshes notifications, posts an [FcmCommand] on the event bus and shows a notification
 * for messages that carry one.
 */
class FcmMessagingService : FirebaseMessagingService() {


    // -------------------------------------------------------------------------
    // INJECTIONS
    // -------------------------------------------------------------------------


    private val fetchNotificationsInteractor: FetchNotificationsInteractor by inject()
    private val fetchEventInteractor: FetchEventMyInteractor by inject()


    // -------------------------------------------------------------------------
    // MESSAGING SERVICE
    // -------------------------------------------------------------------------


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        NotificationUtils.createNotificationChannel(baseContext)
        // This runs for every message and sits outside the try block, so it still runs when the
        // payload fails to parse; its result is ignored.
        fetchNotificationsInteractor.single(FetchNotificationsInteractor.Params(null)).subscribe()
        try {
            // The map is serialized and parsed back so Gson can fill NotificationJson fields from
            // its string keys; a key that is missing leaves its field unset, and !! turns a null
            // result into an exception that is caught below.
            val notificationJson = Gson().fromJson(
                Gson().toJson(remoteMessage.data),
                NotificationJson::class.java
            )!!
            // Data-only messages post and show nothing. A null title or body throws here, which
            // also skips the event refresh.
            if (remoteMessage.notification != null) {
                EventBus.getDefault()
                    .post(
                        FcmCommand(
                            remoteMessage.notification!!.title!!,
                            remoteMessage.notification!!.body!!,
                            notificationJson
                        )
                    )
                showEventNotification(
                    notificationJson,
                    remoteMessage.notification!!.title!!,
                    remoteMessage.notification!!.body!!
                )
            }
            // This runs whether or not a notification was shown, provided nothing earlier in the
            // try block threw.
            notificationJson.tmEventId?.let {
                fetchEventInteractor.single(FetchEventMyInteractor.Params(it)).subscribe()
            }
        } catch (e: Exception) {
            AnalyticsEvents.logException(e)
        }
    }


    /**
     * Posted on the default EventBus; description carries the notification body.
     */
    data class FcmCommand(val title: String, val description: String, val data: NotificationJson)


    /**
     * Posts the notification under notificationId, so a later message with the same id replaces
     * the shown one.
     */
    private fun showEventNotification(notificationJson: NotificationJson, title: String, desc: String) {
        val act = NotificationAction.fromAction(notificationJson.act)
        /**
         * Branches are checked in order, so an event id wins: a message with tmEventId set and act
         * API_PAGE opens event detail, not the page. Anything unmatched opens the dashboard.
         */
        val intent: Intent = when {
            notificationJson.tmEventId != null -> EventDetailActivity.getIntent(this, notificationJson.tmEventId)
            act == NotificationAction.API_PAGE -> PagesActivity.getIntent(this, notificationJson.pageId)
            act == NotificationAction.WEB_LINK -> Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(notificationJson.url) }
            else -> DashboardActivity.getIntent(this)
        }

        /**
         * The raw act value is added to every intent, including the external web-link view intent.
         */
        intent.putExtra("act", notificationJson.act)
        val stackBuilder = TaskStackBuilder.create(this)
        stackBuilder.addNextIntent(intent)
        /**
         * FLAG_ONE_SHOT makes the pending intent usable only once. The notification id as request
         * code gives each shown notification its own pending intent, and FLAG_UPDATE_CURRENT puts
         * this message's extras into one that replaces a notification with the same id.
         */
        val resultPendingIntent: PendingIntent? = stackBuilder.getPendingIntent(
            notificationJson.notificationId.toInt(), PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)

        val builder = NotificationCompat.Builder(this, "work_tracker_notification_channel")
            .setSmallIcon(R.drawable.event_white_big)
            .setContentTitle(title)
            .setContentText(desc)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(resultPendingIntent)
            .setAutoCancel(true)

        val notificationManager = NotificationManagerCompat.from(this)
        notificationManager.notify(notificationJson.notificationId.toInt(), builder.build())
    }
}

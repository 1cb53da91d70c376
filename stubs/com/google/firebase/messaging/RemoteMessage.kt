// Stand-in for Firebase Cloud Messaging's push message (needs Google Play services and Google's
// servers, not to be had here): its data map and optional notification, built by tests or a launcher
// and carried in the intent that starts a FirebaseMessagingService.
package com.google.firebase.messaging

import android.content.Context
import android.content.Intent
import android.os.Bundle

class RemoteMessage(val data: Map<String, String>, val notification: Notification? = null) {

    class Notification(val title: String?, val body: String?)

    /** The intent that starts [service] with this message, as the host starts it. */
    fun toIntent(context: Context, service: Class<out FirebaseMessagingService>): Intent {
        val intent = Intent(context, service)
            .putExtra(DATA, Bundle().apply { for ((key, value) in data) putString(key, value) })
        notification?.let { intent.putExtra(TITLE, it.title).putExtra(BODY, it.body).putExtra(HAS_NOTIFICATION, true) }
        return intent
    }

    companion object {
        private const val DATA = "com.google.firebase.messaging.data"
        private const val HAS_NOTIFICATION = "com.google.firebase.messaging.notification"
        private const val TITLE = "com.google.firebase.messaging.title"
        private const val BODY = "com.google.firebase.messaging.body"

        internal fun fromIntent(intent: Intent): RemoteMessage {
            val bundle = intent.getBundleExtra(DATA) ?: Bundle()
            val notification = if (intent.getBooleanExtra(HAS_NOTIFICATION, false))
                Notification(intent.getStringExtra(TITLE), intent.getStringExtra(BODY)) else null
            return RemoteMessage(bundle.keySet().associateWith { bundle.getString(it).orEmpty() }, notification)
        }
    }
}

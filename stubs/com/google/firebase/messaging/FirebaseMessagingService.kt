// Stand-in for Firebase Cloud Messaging's service (needs Google Play services and Google's servers,
// not to be had here): a started service that hands the message it is started with
// (RemoteMessage.toIntent) to onMessageReceived, as the host does when a push message arrives.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    open fun onMessageReceived(remoteMessage: RemoteMessage) {
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) onMessageReceived(RemoteMessage.fromIntent(intent))
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}

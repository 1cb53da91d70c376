// Stand-in for Firebase Instance ID's service (needs Google Play services, not to be had here): a
// started service that calls onTokenRefresh each time it is started, as the host does when the
// token changes.
package com.google.firebase.iid

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseInstanceIdService : Service() {

    open fun onTokenRefresh() {
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        onTokenRefresh()
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}

/*
 * Reacts to a Firebase instance-ID token refresh by marking the device as not registered in
 * FcmPrefs and then starting FcmRegistrationIntentService.
 */
package com.selleria.worktracker.fcm

import com.google.firebase.iid.FirebaseInstanceIdService
import com.selleria.worktracker.io.db.prefs.FcmPrefs
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.getKoin
import timber.log.Timber

class FirebaseInstanceIDServiceImpl : FirebaseInstanceIdService() {

    /**
     * Looked up from Koin on first access; NONE skips lazy synchronization.
     */
    private val fcmPrefs: FcmPrefs by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<FcmPrefs>() }

    override fun onTokenRefresh() {
        Timber.i("onTokenRefresh() called")
        fcmPrefs.isRegisteredOnServer = false
        startService(FcmRegistrationIntentService.getIntent(this))
    }
}

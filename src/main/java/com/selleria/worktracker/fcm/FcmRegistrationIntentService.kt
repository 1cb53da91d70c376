/*
 * Sends the device's FCM token to the backend. Each handled intent stops early if prefs say the
 * device is already registered on the server. Otherwise it reads the current token and, if the
 * user is authenticated, calls the me endpoint with it. Checker applies the same two prefs
 * conditions without starting the service.
 */
package com.selleria.worktracker.fcm

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.google.firebase.iid.FirebaseInstanceId
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.db.prefs.FcmPrefs
import com.selleria.worktracker.io.retrofit.Api
import com.selleria.worktracker.io.retrofit.data.NetworkResult

import org.koin.android.ext.android.inject

import timber.log.Timber

/**
 * Intent service that enables registration to FCM service.
 */
class FcmRegistrationIntentService : IntentService("FcmRegistrationService") {


    // -------------------------------------------------------------------------
    // INJECTIONS
    // -------------------------------------------------------------------------


    private val mobileApi: Api by inject()
    private val fcmPrefs: FcmPrefs by inject()
    private val authPrefs: AuthPrefs by inject()


    private fun getInstanceId(): String? {
        Timber.i("Getting new Instance ID")
        // The token can be null or empty before Firebase has issued one, and then registration is
        // skipped.
        val instanceId = FirebaseInstanceId.getInstance().token
        if (TextUtils.isEmpty(instanceId)) {
            Timber.e("FCM token is empty!")
            return null
        }
        Timber.i("Instance ID retrieved")
        return instanceId
    }


    override fun onDestroy() {
        super.onDestroy()
        Timber.d("Destroying FCM service...")
    }


    /**
     * IntentService runs this on a worker thread, handling queued intents one at a time.
     */
    override fun onHandleIntent(intent: Intent?) {
        Timber.i("Registering device to Google.")
        // Check if already registered or not
        if (fcmPrefs.isRegisteredOnServer) {
            Timber.w("Already registered!")
            return
        }
        // Otherwise, get the token and send it to our server
        val instanceId = getInstanceId() ?: return
        registerToFcm(instanceId)
    }


    private fun registerToFcm(instanceId: String) {
        Timber.i("Subscribing to FCM notifications...")
        if (authPrefs.isAuthenticated) {
            // Errors are wrapped in a NetworkResult instead of propagating, and only successful
            // results pass the filter; the empty subscribe discards the outcome.
            mobileApi.me(instanceId)
                .map { NetworkResult(it) }
                .onErrorReturn { NetworkResult(it) }
                .filter { it.isSuccessful() }
                .subscribe()
        }
        // This is logged even when the user is not authenticated and no request was sent.
        Timber.i("Subscribing to FCM notifications...finished")
    }


    class Checker(private val authPrefs: AuthPrefs, private val fcmPrefs: FcmPrefs) {


        /**
         * Device should be registered only when
         *  - it is not registered already
         *  - user is logged in
         * Otherwise, don't register.
         */
        fun needsRegister(): Boolean {
            // For example, not registered and authenticated gives true, while a stored
            // registration or a logged-out user gives false.
            return !fcmPrefs.isRegisteredOnServer
                    && authPrefs.isAuthenticated
        }
    }


    companion object {


        fun getIntent(context: Context): Intent {
            return Intent(context, FcmRegistrationIntentService::class.java)
        }
    }
}

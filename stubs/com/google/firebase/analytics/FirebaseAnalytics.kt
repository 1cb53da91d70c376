// Stand-in for Firebase Analytics (needs Google Play services and Google's servers, not to be had
// here): one shared instance per process that records the events, screens and user id it receives.
package com.google.firebase.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {

    val events = mutableListOf<Pair<String, Bundle?>>()
    var currentScreen: String? = null
        private set
    private var id: String? = null
    val userId: String? get() = id

    fun logEvent(name: String, params: Bundle?) {
        synchronized(events) { events.add(name to params) }
    }

    fun setUserId(id: String?) {
        this.id = id
    }

    fun setCurrentScreen(activity: Activity, screenName: String?, screenClassOverride: String?) {
        currentScreen = screenName ?: screenClassOverride ?: activity.javaClass.simpleName
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}

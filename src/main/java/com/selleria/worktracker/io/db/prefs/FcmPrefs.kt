/*
 * Keeps one push registration flag in its own preference store; FetchProfileInteractor sets it
 * true, and this class offers no reset other than writing false.
 */
package com.selleria.worktracker.io.db.prefs

import android.content.Context

class FcmPrefs(ctx: Context) {
    private val prefs = ctx.getSharedPreferences("fcm_prefs", Context.MODE_PRIVATE)

    /** Whether the server has this device's current push token. */
    var isRegisteredOnServer: Boolean
        get() = prefs.getBoolean(KEY_REGISTERED, false)
        set(value) = prefs.edit().putBoolean(KEY_REGISTERED, value).apply()

    private companion object {
        const val KEY_REGISTERED = "registered_on_server"
    }
}

package com.selleria.worktracker.io.db.prefs

import android.content.Context
import com.google.gson.Gson
import com.selleria.worktracker.io.retrofit.data.TokenResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The session: tokens and their expiry, the forced-logout flag and the profile. Logout clears it.
 */
class AuthPrefs(ctx: Context) {
    private val prefs = ctx.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val forceLogoutState = MutableStateFlow(prefs.getBoolean(KEY_FORCE_LOGOUT, false))

    /** The access token sent as the bearer token. */
    val authToken: String? get() = prefs.getString(KEY_ACCESS_TOKEN, null)
    val refreshToken: String? get() = prefs.getString(KEY_REFRESH_TOKEN, null)
    private val expiresAt: Long get() = prefs.getLong(KEY_EXPIRES_AT, 0L)

    val isAuthenticated: Boolean get() = !authToken.isNullOrEmpty()
    val isSessionExpired: Boolean get() = System.currentTimeMillis() >= expiresAt

    /**
     * Keeps both tokens; the session expires expires_in seconds from now.
     */
    fun setAccessToken(token: TokenResponse) {
        prefs.edit()
            .putString(KEY_ACCESS_TOKEN, token.accessToken)
            .putString(KEY_REFRESH_TOKEN, token.refreshToken)
            .putLong(KEY_EXPIRES_AT, System.currentTimeMillis() + token.expiresIn * 1000)
            .apply()
    }

    /** Set when the token can no longer be refreshed; every screen then returns to login. */
    var forceLogout: Boolean
        get() = prefs.getBoolean(KEY_FORCE_LOGOUT, false)
        set(value) {
            prefs.edit().putBoolean(KEY_FORCE_LOGOUT, value).apply()
            forceLogoutState.value = value
        }

    /** Emits the current flag, then each change of it. */
    fun observeForceLogout(): Flow<Boolean> = forceLogoutState

    var profileData: ProfileData
        get() = prefs.getString(KEY_PROFILE, null)?.let { gson.fromJson(it, ProfileData::class.java) } ?: ProfileData()
        set(value) = prefs.edit().putString(KEY_PROFILE, gson.toJson(value)).apply()

    var isProfileLocationReadonly: Boolean
        get() = prefs.getBoolean(KEY_LOCATION_READONLY, false)
        set(value) = prefs.edit().putBoolean(KEY_LOCATION_READONLY, value).apply()

    /** Whether the company's availability substatuses have been stored. */
    var substatusesLoaded: Boolean
        get() = prefs.getBoolean(KEY_SUBSTATUSES_LOADED, false)
        set(value) = prefs.edit().putBoolean(KEY_SUBSTATUSES_LOADED, value).apply()

    fun isSubstatusesLoaded(): Boolean = substatusesLoaded

    fun clear() {
        prefs.edit().clear().apply()
        forceLogoutState.value = false
    }

    private companion object {
        const val KEY_ACCESS_TOKEN = "access_token"
        const val KEY_REFRESH_TOKEN = "refresh_token"
        const val KEY_EXPIRES_AT = "expires_at"
        const val KEY_FORCE_LOGOUT = "force_logout"
        const val KEY_PROFILE = "profile_data"
        const val KEY_LOCATION_READONLY = "profile_location_readonly"
        const val KEY_SUBSTATUSES_LOADED = "substatuses_loaded"
    }
}

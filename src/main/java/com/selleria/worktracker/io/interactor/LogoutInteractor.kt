package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.db.prefs.GlobalPrefs
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.retrofit.Api
import io.reactivex.schedulers.Schedulers

/**
 * Ends the session on the server, then clears the session prefs and the database whatever the
 * server answered. GlobalPrefs outlive the session, but the next user gets the location warning.
 */
class LogoutInteractor(
    private val api: Api,
    private val authPrefs: AuthPrefs,
    private val globalPrefs: GlobalPrefs,
    private val db: RoomDB
) {

    fun logout(callback: (() -> Unit)? = null) {
        api.deleteAccessToken()
            .toNetworkResult()
            .subscribeOn(Schedulers.io())
            .subscribe { _ ->
                authPrefs.clear()
                globalPrefs.isLocationWarningShowed = false
                db.clearAllTables()
                callback?.invoke()
            }
    }
}

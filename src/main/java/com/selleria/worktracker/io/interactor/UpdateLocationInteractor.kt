/*
 * Sends the new location. On a successful answer, the cached profile is rewritten with the values
 * the caller sent, not with those in the response body. The prefs are written before the result
 * reaches the main thread.
 */
package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.retrofit.Api
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import com.selleria.worktracker.io.retrofit.data.ProfileDataResponse
import io.reactivex.Single

/**
 * Saves the employee's home location and travel distance; the profile kept in AuthPrefs takes
 * the saved values.
 */
class UpdateLocationInteractor(private val api: Api, private val authPrefs: AuthPrefs) {

    /**
     * lat and lng end up as the profile's mapLat and mapLng.
     */
    class Params(val distance: Int, val lat: Float, val lng: Float)

    fun single(params: Params): Single<NetworkResult<ProfileDataResponse>> =
        api.updateLocation(params.lat, params.lng, params.distance)
            .toNetworkResult()
            .doOnSuccess { result ->
                if (result.isSuccessful()) {
                    // copy keeps every other profile field. A failed update leaves the cached
                    // profile as it was.
                    authPrefs.profileData = authPrefs.profileData.copy(
                        mapLat = params.lat, mapLng = params.lng, travelDistance = params.distance)
                }
            }
            .ioToMain()
}

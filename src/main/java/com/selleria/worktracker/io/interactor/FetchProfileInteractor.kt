/*
 * Every successful profile fetch rewrites the stored profile, may replace the substatus table and
 * tags analytics and crash reports with the employee id. All of this runs in doOnSuccess, so it
 * finishes before the caller receives the result, and a failed result changes nothing.
 */
package com.selleria.worktracker.io.interactor

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.db.prefs.FcmPrefs
import com.selleria.worktracker.io.db.prefs.ProfileData
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.mapper.SubstatusMapper
import com.selleria.worktracker.io.retrofit.Api
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import com.selleria.worktracker.io.retrofit.data.ProfileDataResponse
import io.reactivex.Single

/**
 * Fetches the employee's profile, sending the device id for push messages when one is given. The
 * profile goes to AuthPrefs, the company's availability substatuses to the database (and to
 * LoadSubstatusInteractor), and the employee id to analytics and crash reports.
 */
class FetchProfileInteractor(
    private val api: Api,
    private val authPrefs: AuthPrefs,
    private val fcmPrefs: FcmPrefs,
    private val db: RoomDB,
    private val substatusMapper: SubstatusMapper,
    private val loadSubstatusInteractor: LoadSubstatusInteractor,
    private val firebaseAnalytics: FirebaseAnalytics,
    private val firebaseCrashlytics: FirebaseCrashlytics
) {

    /**
     * A null deviceId fetches the profile without touching the push registration flag.
     */
    class Params(val deviceId: String?)

    fun single(params: Params): Single<NetworkResult<ProfileDataResponse>> =
        api.me(params.deviceId)
            .toNetworkResult()
            .doOnSuccess { result ->
                val profile = result.data
                if (result.isSuccessful() && profile != null) {
                    store(profile)
                    // Registration counts as done only after a successful response with a body; a
                    // failed call leaves the flag as it was.
                    if (params.deviceId != null) fcmPrefs.isRegisteredOnServer = true
                }
            }
            .ioToMain()

    private fun store(profile: ProfileDataResponse) {
        val company = profile.company
        // The whole profile is replaced, not merged. Missing server values become empty strings or
        // 0, so a missing position reads as 0,0, the unset position of ProfileData.
        authPrefs.profileData = ProfileData(
            employeeId = profile.tmEmployeeId,
            companyId = company.companyId,
            forename = profile.forename,
            surname = profile.surname,
            imageUrl = profile.profileImageUrl.orEmpty(),
            companyLogoUrl = company.companyLogoUrl.orEmpty(),
            companyPhoneNumber = company.phoneNumber.orEmpty(),
            companyLat = company.mapLat.toFloat(),
            companyLng = company.mapLng.toFloat(),
            mapLat = profile.mapLat ?: 0f,
            mapLng = profile.mapLng ?: 0f,
            travelDistance = profile.travelDistance ?: 0,
            requireEditLocation = profile.requireEditLocation,
            lengthUnits = company.lengthUnits,
            displayFillTimesheet = profile.displayFillTimesheet
        )
        // A null substatus list leaves the table and substatusesLoaded untouched; an empty list
        // clears the table and still sets the flag.
        company.substatuses?.let { substatuses ->
            db.runInTransaction {
                db.substatusDao().clear()
                db.substatusDao().insertSubstatusList(substatuses.map(substatusMapper::map))
            }
            // The flag and update come after the transaction has committed, so the new substatuses
            // are already in the database when they run.
            authPrefs.substatusesLoaded = true
            loadSubstatusInteractor.update()
        }
        // The user ids are set on every successful fetch, whether or not substatuses came with it.
        firebaseAnalytics.setUserId(profile.tmEmployeeId.toString())
        firebaseCrashlytics.setUserId(profile.tmEmployeeId.toString())
    }
}

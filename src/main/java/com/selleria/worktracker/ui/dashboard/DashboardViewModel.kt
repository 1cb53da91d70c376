/*
 * Backs the dashboard screen by handing interactor data to the UI as Rx streams and running
 * timesheet upload, version checks and logout in viewModelScope coroutines. Results of coroutine
 * work reach observers through two LiveData fields, uploadFilledTimesheetsResult and logoutState.
 * Both a plain upload and logout publish into the same result field. Hint and warning checks read
 * flags from the auth and global preferences but never set them.
 */
package com.selleria.worktracker.ui.dashboard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selleria.worktracker.fcm.analytics.AnalyticsEvents
import com.selleria.worktracker.io.db.data.Availability
import com.selleria.worktracker.io.db.data.EventAllData
import com.selleria.worktracker.io.db.data.Notification
import com.selleria.worktracker.io.db.data.Page
import com.selleria.worktracker.io.db.data.Substatus
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.db.prefs.GlobalPrefs
import com.selleria.worktracker.io.db.prefs.ProfileData
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.interactor.DbNetworkInteractor
import com.selleria.worktracker.io.interactor.FetchOrganizationsInteractor
import com.selleria.worktracker.io.interactor.FetchPagesInteractor
import com.selleria.worktracker.io.interactor.FetchProfileInteractor
import com.selleria.worktracker.io.interactor.FetchRolesInteractor
import com.selleria.worktracker.io.interactor.GetAllEventsAllDataInteractor
import com.selleria.worktracker.io.interactor.LoadAvailabilityInteractor
import com.selleria.worktracker.io.interactor.LoadNotificationsInteractor
import com.selleria.worktracker.io.interactor.LoadSubstatusInteractor
import com.selleria.worktracker.io.interactor.LogoutInteractor
import com.selleria.worktracker.io.interactor.SyncAllEventsMyInteractor
import com.selleria.worktracker.io.interactor.UpdateAvailabilityInteractor
import com.selleria.worktracker.io.interactor.UploadFilledTimesheetsInteractor
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import com.selleria.worktracker.io.retrofit.data.ProfileDataResponse
import com.selleria.worktracker.io.usecase.ShouldShowNewAppVersionDialogUseCase
import com.selleria.worktracker.ui.common.calendar.DateExtended

import io.reactivex.Flowable
import io.reactivex.Single

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.ResponseBody

class DashboardViewModel(
        private val availabilityInteractor: LoadAvailabilityInteractor,
        private val fetchProfileInteractor: FetchProfileInteractor,
        private val substatusInteractor: LoadSubstatusInteractor,
        private val loadNotificationsInteractor: LoadNotificationsInteractor,
        private val updateAvailabilityInteractor: UpdateAvailabilityInteractor,
        private val fetchOrganizationsInteractor: FetchOrganizationsInteractor,
        private val allEventsAllDataInteractor: GetAllEventsAllDataInteractor,
        private val syncAllEventsInteractor: SyncAllEventsMyInteractor,
        private val logoutInteractor: LogoutInteractor,
        private val rolesInteractor: FetchRolesInteractor,
        private val pagesInteractor: FetchPagesInteractor,
        private val uploadFilledTimesheetsInteractor: UploadFilledTimesheetsInteractor,
        private val roomDB: RoomDB,
        private val authPrefs: AuthPrefs,
        private val globalPrefs: GlobalPrefs,
        private val shouldShowNewAppVersionDialog: ShouldShowNewAppVersionDialogUseCase
) : ViewModel() {

    /**
     * Read from authPrefs on every access and never cached, so it reflects whatever the
     * preferences hold at that moment.
     */
    val profileData: ProfileData get() = authPrefs.profileData

    val uploadFilledTimesheetsResult = MutableLiveData<UploadFilledTimesheetsInteractor.UploadFilledTimesheetsResult>()
    fun uploadFilledTimesheets() {
        // postValue is used because the upload runs on the IO dispatcher, where setting value
        // directly is not allowed.
        viewModelScope.launch(Dispatchers.IO) {
            uploadFilledTimesheetsResult.postValue(uploadFilledTimesheetsInteractor.uploadAll())
        }
    }

    fun checkNewVersion(callback:  () -> Unit) {
        // viewModelScope runs on the main dispatcher, so the callback is invoked on the main
        // thread. It is skipped if the ViewModel is cleared before the use case returns.
        viewModelScope.launch {
            if (shouldShowNewAppVersionDialog()) {
                callback()
            }
        }
    }

    /**
     * Stays true until availabilityHintDisplayed is set elsewhere, since nothing here writes it.
     */
    fun showEditAvailabilityInfoDialog() = !globalPrefs.availabilityHintDisplayed

    /**
     * True only if the user has not yet seen the warning and the profile asks for a location edit.
     */
    fun showUserLocationWarning() = !globalPrefs.isLocationWarningShowed && authPrefs.profileData.requireEditLocation
    /**
     * A latitude of exactly 0f is treated as no location set. For example, mapLat 0f with an
     * editable location gives true.
     */
    fun showLocationWarning() = authPrefs.profileData.mapLat == 0f && !authPrefs.isProfileLocationReadonly

    val logoutState = MutableLiveData<Boolean>()

    fun loadAvailability(): Flowable<DbNetworkInteractor.Result<List<Availability>>> = availabilityInteractor.getData(LoadAvailabilityInteractor.Params(null))
    fun loadAllEventsAllData(): Flowable<List<EventAllData>> = allEventsAllDataInteractor.getData(GetAllEventsAllDataInteractor.Params(null))
    fun loadNotifications(): Flowable<DbNetworkInteractor.Result<List<Notification>>> = loadNotificationsInteractor.getData(LoadNotificationsInteractor.Params(null))
    fun updateSubstatus() {
        substatusInteractor.update()
    }

    fun loadSubstatuses(): List<Substatus> = substatusInteractor.substatuses
    /**
     * Fire-and-forget. The roles and organizations results are discarded, and the caller gets no
     * signal when the sync finishes.
     */
    fun syncData() {
        rolesInteractor.single(FetchRolesInteractor.Params(null)).subscribe()
        fetchOrganizationsInteractor.single(FetchOrganizationsInteractor.Params(null)).subscribe()
        syncAllEventsInteractor.syncAll()

    }

    fun updateProfileData(): Single<NetworkResult<ProfileDataResponse>> = fetchProfileInteractor.single(FetchProfileInteractor.Params(null))

    /**
     * Builds a single-day entry in which dateFrom and dateTo both hold day.time. Lowercasing with
     * Locale.ENGLISH keeps the state text the same on any device locale.
     */
    fun saveAvailability(day: DateExtended) : Single<NetworkResult<ResponseBody>> {
        val availability = Availability(0L, profileData.companyId, 0L).apply {
            dateFrom = day.time
            dateTo = day.time
            availabilityState = day.availability.toString().toLowerCase(Locale.ENGLISH)
            availabilitySubstatus = day.substatus
        }

        return updateAvailabilityInteractor.single(UpdateAvailabilityInteractor.Params(availability))
    }

    // Pending timesheets are uploaded before the session is cleared
    fun logout() {
        // The steps run in order: log the event, upload timesheets on IO, publish the result on
        // main, then log out on IO. Observers therefore see the upload result before logoutState
        // turns true.
        viewModelScope.launch {
            AnalyticsEvents.logEvent(AnalyticsEvents.EVENT_LOGOUT)
            val result = withContext(Dispatchers.IO) {
                uploadFilledTimesheetsInteractor.uploadAll()
            }
            // Assigning value directly is valid here because withContext has returned execution to
            // the main dispatcher.
            uploadFilledTimesheetsResult.value = result
            withContext(Dispatchers.IO) {
                logoutInteractor.logout {
                    // postValue is used because the callback is invoked inside the IO context.
                    logoutState.postValue(true)
                }
            }
        }
    }

    fun loadPages(): Single<NetworkResult<List<Page>>> = pagesInteractor.single(FetchPagesInteractor.Params())

    /**
     * Read page ids are stored per employeeId, so each employee keeps a separate set.
     */
    fun getPageReadStatusSet(): Set<Long> = globalPrefs.getReadPages(profileData.employeeId)
}

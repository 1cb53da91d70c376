package com.selleria.worktracker.ui.events.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selleria.worktracker.io.db.data.Event
import com.selleria.worktracker.io.db.data.EventAllData
import com.selleria.worktracker.io.db.data.Subrequirement
import com.selleria.worktracker.io.db.data.Timesheet
import com.selleria.worktracker.io.db.data.TimesheetStatus
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.db.prefs.ProfileData
import com.selleria.worktracker.io.interactor.DbNetworkInteractor
import com.selleria.worktracker.io.interactor.FetchEventMyInteractor
import com.selleria.worktracker.io.interactor.LoadEventAllDataInteractor
import com.selleria.worktracker.io.interactor.LoadEventMyAllDataInteractor
import com.selleria.worktracker.io.interactor.PutTimesheetStatusInteractor
import com.selleria.worktracker.io.interactor.UploadFilledTimesheetsInteractor
import com.selleria.worktracker.io.retrofit.data.EventResponse
import com.selleria.worktracker.io.retrofit.data.NetworkResult

import io.reactivex.Flowable
import io.reactivex.Single

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

/**
 * One event with its shifts and timesheets: the employee's own (eventsmy) or an open one (events).
 * Results arrive on the main thread.
 */
class EventDetailViewModel(
    private val loadEventMyAllDataInteractor: LoadEventMyAllDataInteractor,
    private val loadEventAllDataInteractor: LoadEventAllDataInteractor,
    private val fetchEventMyInteractor: FetchEventMyInteractor,
    private val putTimesheetStatusInteractor: PutTimesheetStatusInteractor,
    private val uploadFilledTimesheetsInteractor: UploadFilledTimesheetsInteractor,
    private val authPrefs: AuthPrefs
) : ViewModel() {

    /** Read from authPrefs on every access. */
    val profileData: ProfileData get() = authPrefs.profileData

    val uploadFilledTimesheetsResult = MutableLiveData<UploadFilledTimesheetsInteractor.UploadFilledTimesheetsResult>()

    /** The stored event (an empty list while it is not), again on each change. */
    fun loadEventMyAllData(eventId: Long): Flowable<DbNetworkInteractor.Result<List<EventAllData>>> =
        loadEventMyAllDataInteractor.getData(LoadEventMyAllDataInteractor.Params(eventId))

    fun loadEventAllData(eventId: Long): Flowable<Pair<LoadEventAllDataInteractor.State, EventAllData?>> =
        loadEventAllDataInteractor.getData(LoadEventAllDataInteractor.Params(eventId))

    /**
     * Fetches the employee's event again into the database, whose change loadEventMyAllData emits;
     * emits once, when the fetch is done.
     */
    fun updateEvent(eventId: Long): Flowable<NetworkResult<EventResponse>> =
        fetchEventMyInteractor.single(FetchEventMyInteractor.Params(eventId)).toFlowable()

    /**
     * Changes the status of the timesheet, or of the shift while there is no timesheet, on the
     * employee's events or on the open ones.
     */
    fun sendTimesheetStatus(
        subrequirement: Subrequirement?,
        event: Event,
        timesheet: Timesheet?,
        timesheetStatus: TimesheetStatus,
        eventMy: Boolean
    ): Single<NetworkResult<ResponseBody>> = putTimesheetStatusInteractor.single(
        PutTimesheetStatusInteractor.Params(subrequirement, event, timesheet, timesheetStatus, eventMy)
    )

    fun uploadFilledTimesheet() {
        viewModelScope.launch(Dispatchers.IO) {
            // This runs on an IO thread, so the result is posted, not set.
            uploadFilledTimesheetsResult.postValue(uploadFilledTimesheetsInteractor.uploadAll())
        }
    }
}

/*
 * Drives the timesheet form screen through LiveData. loadEvent follows the stored event, posts
 * LoadSuccess or LoadError to state, and builds fillTimesheet from the first load that has a
 * timesheet. loadDistance fills distance, and loadPositions fills role while matching a saved
 * position to its dropdown index on that same form. submitFillTimesheet needs a signed form,
 * stores and uploads it on the IO dispatcher, and turns the upload result into a submit state. The
 * returned Disposables are not kept here; disposing the one from loadPositions ends both its
 * server refresh and its role subscription.
 */
package com.selleria.worktracker.ui.timesheet.presenter

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selleria.worktracker.R
import com.selleria.worktracker.io.db.data.FilledTimesheet
import com.selleria.worktracker.io.db.data.Role
import com.selleria.worktracker.io.db.data.SubrequirementAllData
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.interactor.FetchRolesInteractor
import com.selleria.worktracker.io.interactor.LoadEventMyAllDataInteractor
import com.selleria.worktracker.io.interactor.LoadTimesheetDistanceInteractor
import com.selleria.worktracker.io.interactor.UploadFilledTimesheetsInteractor
import com.selleria.worktracker.io.interactor.UploadFilledTimesheetsInteractor.UploadFilledTimesheetResult
import com.selleria.worktracker.ui.mapper.SubrequirementAllDataMapper
import com.selleria.worktracker.ui.timesheet.FillTimesheet
import com.selleria.worktracker.ui.timesheet.FillTimesheetState
import com.selleria.worktracker.ui.timesheet.FilledTimesheetMapper
import com.selleria.worktracker.ui.timesheet.model.isFixedStartTime

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * The form of one of the employee's timesheets: loads the shift, its role and the distance, keeps
 * the form, and saves and uploads it as a FilledTimesheet.
 */
class FillTimesheetViewModel(
    private val loadEventMyAllDataInteractor: LoadEventMyAllDataInteractor,
    private val fetchRolesInteractor: FetchRolesInteractor,
    private val loadTimesheetDistanceInteractor: LoadTimesheetDistanceInteractor,
    private val uploadFilledTimesheetsInteractor: UploadFilledTimesheetsInteractor,
    private val filledTimesheetMapper: FilledTimesheetMapper,
    private val roomDB: RoomDB,
    private val authPrefs: AuthPrefs,
    private val context: Context
) : ViewModel() {

    /**
     * Submit states come only from submitFillTimesheet, while LoadSuccess can be posted again
     * whenever the stored event changes, even after a submit.
     */
    val state = MutableLiveData<FillTimesheetState>()
    val fillTimesheet = MutableLiveData<FillTimesheet>()
    val role = MutableLiveData<Role>()
    /** One-way distance to the shift's location. */
    val distance = MutableLiveData<Double>()

    /** Set once distance and positions are asked for, so later loads don't repeat them. */
    var distanceLoaded = false
        /**
         * Only loadDistance sets it, to true, before its request starts, so a failed request still
         * counts as loaded.
         */
        private set

    /**
     * Forename and surname joined by a space; trim removes the space when one part is empty, so a
     * forename alone comes back without a trailing space.
     */
    fun getFullName(): String = authPrefs.profileData.run { "$forename $surname".trim() }

    /**
     * Emits LoadSuccess on every change of the stored event. The form is built from the first
     * load only (from the saved FilledTimesheet when there is one), so later loads keep the
     * user's input. Returns null, loading nothing, without both ids.
     */
    fun loadEvent(eventId: Long, subrequirementId: Long): Disposable? {
        // An id of -1 counts as missing: either one gives LoadError at once, and nothing is
        // subscribed.
        if (eventId == -1L || subrequirementId == -1L) {
            state.value = FillTimesheetState.LoadError(context.getString(R.string.error_timesheet_not_found))
            return null
        }
        // From each emission the first event is taken, and its subrequirement with the asked id is
        // mapped together with that event; no event or no such subrequirement leaves allData null.
        return loadEventMyAllDataInteractor.getData(LoadEventMyAllDataInteractor.Params(eventId))
            .subscribe({ result ->
                val allData = result.data.firstOrNull()?.let { eventAllData ->
                    eventAllData.subrequirements.firstOrNull { it.id == subrequirementId }
                        ?.let { SubrequirementAllDataMapper.map(it, eventAllData) }
                }
                // A shift without a timesheet is reported as not found only once result.state is
                // finished, so emissions from a fetch still under way show no error.
                if (allData?.timesheet != null) {
                    // fillTimesheet is set before state, so an observer reacting to LoadSuccess
                    // already finds the form.
                    if (fillTimesheet.value == null) fillTimesheet.value = createFillTimesheet(allData)
                    state.value = FillTimesheetState.LoadSuccess(allData)
                } else if (result.state.isFinished) {
                    state.value = FillTimesheetState.LoadError(context.getString(R.string.error_timesheet_not_found))
                }
            }, {
                Timber.e(it)
                state.value = FillTimesheetState.LoadError(it.message)
            })
    }

    private fun createFillTimesheet(allData: SubrequirementAllData): FillTimesheet {
        val subrequirement = allData.subrequirement
        val rules = allData.organization?.timesheetRules ?: emptyList()
        // Planned length in whole minutes from millisecond times, wrapped past midnight: 08:00 to
        // 16:30 gives 510, while 22:00 to 06:00 on the same date gives -960, which becomes 480.
        val expectedTime = ((subrequirement.timeTo - subrequirement.timeFrom) / 60000).let { if (it < 0) it + 1440 else it }
        val form = FillTimesheet(
            eventId = allData.event.id,
            timesheetId = allData.timesheet!!.id,
            expectedTime = expectedTime,
            timeRound = allData.organization?.timeRound,
            timesheetRules = rules
        )
        // With no saved form, timeFrom is preset to the planned start only under the fixed start
        // rule; otherwise it keeps the value FillTimesheet gives it.
        val saved = allData.filledTimesheet
            ?: return form.apply { if (context.isFixedStartTime(rules)) timeFrom = subrequirement.timeFrom }
        // A saved form is copied back field by field, signature included, and its timeFrom wins
        // because the fixed start rule is not checked on this path.
        return form.apply {
            timeFrom = saved.timeFrom
            timeTo = saved.timeTo
            breakTime = saved.breakTime
            position = saved.position
            quality = saved.quality
            clientName = saved.clientName
            note = saved.note
            signatureUrl = saved.signatureUrl
            signatureTimestamp = saved.signatureTimestamp
        }
    }

    /**
     * Each call starts a new one-shot request; a result without data leaves distance as it was,
     * and errors are only logged.
     */
    fun loadDistance(eventId: Long, timesheetId: Long): Disposable {
        distanceLoaded = true
        return loadTimesheetDistanceInteractor.single(LoadTimesheetDistanceInteractor.Params(eventId, timesheetId))
            .subscribe({ result ->
                result.data?.let { distance.value = it.distance }
            }, { Timber.e(it) })
    }

    /**
     * Refreshes the roles from the server and follows the stored role: its positions and
     * minimum breaks.
     */
    fun loadPositions(roleId: Long): Disposable = CompositeDisposable(
        fetchRolesInteractor.single(FetchRolesInteractor.Params(null)).subscribe({}, { Timber.e(it) }),
        roomDB.rolesDao().getRoleById(roleId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ role ->
                // A saved position gets its dropdown index once the positions are known.
                fillTimesheet.value?.run {
                    // Only a saved position that has no index yet is matched; if the role lacks
                    // it, the index stays null and the match is tried again on the role's next
                    // emission.
                    if (position != null && positionIndex == null) {
                        // The index is one-based: positions [A, B] with a saved B give 2, and a
                        // position missing from the list (indexOf gives -1) gives null.
                        positionIndex = role.positions.indexOf(position).takeIf { it >= 0 }?.plus(1)
                    }
                }
                // Posted after the index is set, so observers of role find the form already
                // matched.
                this.role.value = role
            }, { Timber.e(it) })
    )

    /**
     * Saves the signed form, then uploads it. A refused or failed upload keeps it saved for a
     * later upload, and the screen closes after the message.
     */
    fun submitFillTimesheet() {
        // Before the first successful load there is no form, and the call does nothing and posts
        // no state.
        val form = fillTimesheet.value ?: return
        // An unsigned form is refused with finish false, so the screen stays open for the
        // signature.
        if (!form.isLocked) {
            state.value = FillTimesheetState.SubmitError(context.getString(R.string.error_fill_timesheet_not_signed), false)
            return
        }
        state.value = FillTimesheetState.SubmitInProgress
        viewModelScope.launch {
            // Mapping, insert and upload run in this order off the main thread; storing first
            // keeps the form on the device when the upload fails or is refused.
            val result = withContext(Dispatchers.IO) {
                val filledTimesheet: FilledTimesheet = filledTimesheetMapper.map(form)
                roomDB.filledTimesheetDao().insertFilledTimesheet(filledTimesheet)
                uploadFilledTimesheetsInteractor.upload(filledTimesheet)
            }
            // Back on the main dispatcher of viewModelScope; each upload result has its own
            // branch, and the Failed branch adds its error text to the message.
            state.value = when (result) {
                UploadFilledTimesheetResult.Success -> FillTimesheetState.SubmitSuccess
                UploadFilledTimesheetResult.IncorrectResponse ->
                    FillTimesheetState.SubmitError(context.getString(R.string.error_fill_timesheet_false), true)
                is UploadFilledTimesheetResult.Failed ->
                    FillTimesheetState.SubmitError(context.getString(R.string.error_fill_timesheet_server_error, result.error), true)
            }
        }
    }
}

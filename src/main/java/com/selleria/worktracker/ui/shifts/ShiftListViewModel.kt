package com.selleria.worktracker.ui.shifts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selleria.worktracker.io.db.data.SubrequirementAllData
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.interactor.GetAllEventsAllDataInteractor
import com.selleria.worktracker.io.interactor.UploadFilledTimesheetsInteractor
import com.selleria.worktracker.ui.mapper.SubrequirementAllDataMapper

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The employee's shifts: every subrequirement of the events synced from eventsmy, one row each.
 */
class ShiftListViewModel(
        private val allEventsAllDataInteractor: GetAllEventsAllDataInteractor,
        private val uploadFilledTimesheetsInteractor: UploadFilledTimesheetsInteractor,
        private val authPrefs: AuthPrefs
) : ViewModel() {

    val uploadFilledTimesheetsResult = MutableLiveData<UploadFilledTimesheetsInteractor.UploadFilledTimesheetsResult>()

    /**
     * Emits again whenever the stored events change, on the main thread.
     */
    fun loadSubrequirementsAllData(): Flowable<List<SubrequirementAllData>> =
            allEventsAllDataInteractor.getData(GetAllEventsAllDataInteractor.Params(null))
                    .map { events -> events.flatMap { SubrequirementAllDataMapper.mapToList(it) } }
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * The profile's app_display_fill_timesheets setting.
     */
    fun isFillTimesheetEnabled(): Boolean = authPrefs.profileData.displayFillTimesheet

    fun uploadFilledTimesheet() {
        viewModelScope.launch(Dispatchers.IO) {
            // This runs on an IO thread, so the result is posted, not set.
            uploadFilledTimesheetsResult.postValue(uploadFilledTimesheetsInteractor.uploadAll())
        }
    }
}

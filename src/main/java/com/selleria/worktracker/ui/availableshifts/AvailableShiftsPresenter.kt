package com.selleria.worktracker.ui.availableshifts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.gms.maps.model.LatLng
import com.selleria.worktracker.io.db.data.Role
import com.selleria.worktracker.io.db.data.Substatus
import com.selleria.worktracker.io.db.data.SubrequirementAllData
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.interactor.LoadSubstatusInteractor
import com.selleria.worktracker.io.interactor.SyncAllEventsInteractor
import com.selleria.worktracker.ui.mapper.SubrequirementAllDataMapper

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

import timber.log.Timber

/**
 * Holds the filter and the shifts found for it, so the activity and both of its fragments must get
 * the same instance: the filter fragment sets the filter, the list fragment syncs and observes.
 */
class AvailableShiftsPresenter(
        private val syncAllEventsInteractor: SyncAllEventsInteractor,
        private val loadSubstatusInteractor: LoadSubstatusInteractor,
        private val roomDB: RoomDB,
        private val authPrefs: AuthPrefs
) {

    /**
     * Dates are the midnights of the first and last day; empty lists mean no restriction.
     */
    data class Filter(
            val dateFrom: Long,
            val dateTo: Long,
            val substatusesHandles: List<String>,
            val roles: List<Long>
    )

    private val subrequirementsAllData = MutableLiveData<List<SubrequirementAllData>>()

    /**
     * null until a filter is set. Results of the previous filter are dropped at once, so the list
     * never shows them for a new one.
     */
    var filter: Filter? = null
        set(value) {
            field = value
            subrequirementsAllData.value = emptyList()
        }

    val roles: Flowable<List<Role>>
        get() = roomDB.rolesDao().getAllRoles().observeOn(AndroidSchedulers.mainThread())

    /**
     * The employee's home location; a saved 0,0 counts as none, and then no distances are shown.
     */
    val location: LatLng?
        get() = authPrefs.profileData.let {
            if (it.mapLat == 0f && it.mapLng == 0f) null else LatLng(it.mapLat.toDouble(), it.mapLng.toDouble())
        }

    fun loadSubstatuses(): List<Substatus> = loadSubstatusInteractor.substatuses

    /**
     * Only sets the filter: the list syncs it when it shows, so the filter is sent once.
     */
    fun filter(filter: Filter): Disposable {
        this.filter = filter
        return Disposables.disposed()
    }

    /**
     * Returns null, starting nothing, while no filter is set.
     */
    fun syncDataWithCurrentFilter(): Disposable? = filter?.let { sync(it) }

    fun subrequirementsAllData(): LiveData<List<SubrequirementAllData>> = subrequirementsAllData

    private fun sync(filter: Filter): Disposable =
            syncAllEventsInteractor.single(SyncAllEventsInteractor.Params(
                    dateFrom = filter.dateFrom,
                    dateTo = filter.dateTo,
                    substatusesHandles = filter.substatusesHandles,
                    roles = filter.roles))
                    .map { events -> events.flatMap { SubrequirementAllDataMapper.mapToList(it) } }
                    .subscribe({ subrequirementsAllData.value = it }, { Timber.e(it) })
}

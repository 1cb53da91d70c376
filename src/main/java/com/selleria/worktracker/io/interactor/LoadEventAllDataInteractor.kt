package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.db.data.EventAllData
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.mapper.EventMapper
import com.selleria.worktracker.io.mapper.SubrequirementMapper
import com.selleria.worktracker.io.mapper.TimesheetMapper
import com.selleria.worktracker.io.retrofit.data.EventResponse
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * An event that need not be the employee's, fetched from the server and not stored: LOADING with
 * no event, then FINISHED with the event, or with none when it could not be had. Its organization
 * and location are those stored.
 */
class LoadEventAllDataInteractor(
    private val db: RoomDB,
    private val fetchEventInteractor: FetchEventInteractor,
    private val subrequirementMapper: SubrequirementMapper,
    private val timesheetMapper: TimesheetMapper
) {

    enum class State { LOADING, FINISHED }

    class Params(val eventId: Long)

    // Maps the event itself only; stateless, like the mapper the module holds.
    private val eventMapper = EventMapper()

    fun getData(params: Params): Flowable<Pair<State, EventAllData?>> =
        fetchEventInteractor.single(FetchEventInteractor.Params(params.eventId))
            .observeOn(Schedulers.io())
            .map { result -> Pair(State.FINISHED, result.data?.takeIf { result.isSuccessful() }?.let(::toEventAllData)) }
            .toFlowable()
            .startWith(Pair(State.LOADING, null))
            .observeOn(AndroidSchedulers.mainThread())

    private fun toEventAllData(response: EventResponse) = EventAllData(eventMapper.map(response)).apply {
        subrequirements = response.subrequirements.orEmpty().map(subrequirementMapper::map)
        timesheets = response.timesheets.orEmpty().map(timesheetMapper::map)
        organization = db.organizationDao().getAllOrganizationsRaw().firstOrNull { it.id == event.organizationId }
        orgLocation = db.orgLocationDao().getAllOrgLocationsRaw().firstOrNull { it.id == event.orgLocationId }
    }
}

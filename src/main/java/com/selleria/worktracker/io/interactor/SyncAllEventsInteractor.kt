/*
 * Chains recursive paging, a timesheet write, an organization fetch and two table reads into one
 * Single. Pages are gathered in memory, and only timesheets are written here. Events are mapped to
 * EventAllData from the responses, not from the database. The organization and location tables are
 * read only after the organization fetch has finished, which is why that fetch comes before the
 * final map.
 */
package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.db.data.EventAllData
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.mapper.EventMapper
import com.selleria.worktracker.io.mapper.SubrequirementMapper
import com.selleria.worktracker.io.mapper.TimesheetMapper
import com.selleria.worktracker.io.retrofit.data.EventResponse
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.IOException

/**
 * Fetches every page of the open events that match the filter, stores the employee's timesheets
 * on them and fetches their organizations; gives the events, not stored, with their stored
 * organization and location. Fails when a page does.
 */
class SyncAllEventsInteractor(
    private val fetchEventsInteractor: FetchEventsInteractor,
    private val fetchOrganizationsInteractor: FetchOrganizationsInteractor,
    private val timesheetMapper: TimesheetMapper,
    private val db: RoomDB
) {

    /** Empty lists mean any substatus, any role. */
    class Params(val dateFrom: Long, val dateTo: Long?, val substatusesHandles: List<String>, val roles: List<Long>)

    // Stateless, like the mappers the module holds.
    private val eventMapper = EventMapper()
    private val subrequirementMapper = SubrequirementMapper()

    /**
     * Paging starts at offset 0 with nothing gathered. Each observeOn(io) keeps the database work
     * on the io scheduler, whichever thread the step before it ended on. With no events, the
     * organization fetch is skipped.
     */
    fun single(params: Params): Single<List<EventAllData>> = fetchFrom(params, 0, emptyList())
        .observeOn(Schedulers.io())
        .doOnSuccess { events ->
            db.timesheetDao().insertTimesheetList(events.flatMap { it.timesheets.orEmpty() }.map(timesheetMapper::map))
        }
        .flatMap { events ->
            if (events.isEmpty()) Single.just(events)
            else fetchOrganizationsInteractor.single(FetchOrganizationsInteractor.Params(events.map { it.organizationId }.distinct()))
                .map { events }
        }
        .observeOn(Schedulers.io())
        .map { events ->
            val organizations = db.organizationDao().getAllOrganizationsRaw()
            // Each table is read whole once per sync and then matched in memory for every event.
            val orgLocations = db.orgLocationDao().getAllOrgLocationsRaw()
            // The events keep the order of the pages.
            events.map { response ->
                EventAllData(eventMapper.map(response)).apply {
                    // Null lists from the server become empty ones.
                    subrequirements = response.subrequirements.orEmpty().map(subrequirementMapper::map)
                    timesheets = response.timesheets.orEmpty().map(timesheetMapper::map)
                    // An organization that is not stored leaves this null. If ids repeat, the
                    // first match wins.
                    organization = organizations.firstOrNull { it.id == event.organizationId }
                    // The location is matched by the event's own orgLocationId, not through its
                    // organization.
                    orgLocation = orgLocations.firstOrNull { it.id == event.orgLocationId }
                }
            }
        }
        .ioToMain()

    /**
     * Recurses once per page, carrying the events gathered so far. listingStart counts the events
     * already received, so pages of 20 ask for offsets 0, 20 and 40.
     */
    private fun fetchFrom(params: Params, listingStart: Int, events: List<EventResponse>): Single<List<EventResponse>> =
        fetchEventsInteractor.single(
            FetchEventsInteractor.Params(params.dateFrom, params.dateTo, params.substatusesHandles, params.roles, listingStart)
        ).flatMap { result ->
            val page = result.data
            when {
                // A failed page or a missing body ends the whole sync with an IOException carrying
                // the server's message, and the pages already gathered are dropped.
                !result.isSuccessful() || page == null -> Single.error(IOException(result.error?.errorMessage))
                // The next page is requested only when the server reports more and this page
                // brought some, so an empty page stops paging even if hasMoreResults stays true.
                result.hasMoreResults && page.isNotEmpty() -> fetchFrom(params, listingStart + page.size, events + page)
                else -> Single.just(events + page)
            }
        }
}

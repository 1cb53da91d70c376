/*
 * Fetches a page of the employee's events and writes the whole page to the database; storeEvent,
 * which FetchEventMyInteractor also uses, does the write for each event.
 */
package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.mapper.EventMapper
import com.selleria.worktracker.io.mapper.SubrequirementMapper
import com.selleria.worktracker.io.mapper.TimesheetMapper
import com.selleria.worktracker.io.retrofit.Api
import com.selleria.worktracker.io.retrofit.data.EventResponse
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import io.reactivex.Single

/**
 * Fetches one page of the employee's events, from listingStart on, and stores each event with its
 * subrequirements and timesheets.
 */
class FetchEventsMyInteractor(
    private val api: Api,
    private val db: RoomDB,
    private val eventMapper: EventMapper,
    private val subrequirementMapper: SubrequirementMapper,
    private val timesheetMapper: TimesheetMapper
) {

    /**
     * Each call writes only its own page and deletes no other stored events, so events from
     * earlier pages, or events the server no longer returns, stay stored.
     */
    class Params(val listingStart: Int)

    fun single(params: Params): Single<NetworkResult<List<EventResponse>>> =
        api.eventsMy(params.listingStart)
            .toNetworkResult()
            .doOnSuccess { result ->
                val list = result.data
                if (result.isSuccessful() && list != null) {
                    // The outer transaction writes the page all at once; the transaction inside
                    // storeEvent joins it, because Room nests transactions.
                    db.runInTransaction { list.forEach { db.storeEvent(it, eventMapper, subrequirementMapper, timesheetMapper) } }
                }
            }
            .ioToMain()
}

/**
 * Puts the event in place of its stored version, with its subrequirements and timesheets.
 */
internal fun RoomDB.storeEvent(
    response: EventResponse,
    eventMapper: EventMapper,
    subrequirementMapper: SubrequirementMapper,
    timesheetMapper: TimesheetMapper
) = runInTransaction {
    eventDao().insertEvent(eventMapper.map(response))
    // A missing subrequirement or timesheet list is passed as an empty list rather than skipped,
    // keyed by the event's tmEventId.
    subrequirementDao().clearAndInsertList(response.subrequirements.orEmpty().map(subrequirementMapper::map), response.tmEventId)
    timesheetDao().clearAndInsertList(response.timesheets.orEmpty().map(timesheetMapper::map), response.tmEventId)
}

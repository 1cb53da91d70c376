/*
 * Fetches one of the employee's events and stores it through storeEvent when the result is
 * successful and has a body; failed results are passed on unchanged and nothing is written.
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
 * Fetches one of the employee's events and stores it with its subrequirements and timesheets.
 */
class FetchEventMyInteractor(
    private val api: Api,
    private val db: RoomDB,
    private val eventMapper: EventMapper,
    private val subrequirementMapper: SubrequirementMapper,
    private val timesheetMapper: TimesheetMapper
) {

    class Params(val eventId: Long)

    fun single(params: Params): Single<NetworkResult<EventResponse>> =
        api.eventMy(params.eventId)
            .toNetworkResult()
            .doOnSuccess { result ->
                val event = result.data
                if (result.isSuccessful() && event != null) {
                    // doOnSuccess runs the write before the value reaches the subscriber, so when
                    // the caller sees success the database already holds the event.
                    db.storeEvent(event, eventMapper, subrequirementMapper, timesheetMapper)
                }
            }
            .ioToMain()
}

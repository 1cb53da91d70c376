package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.retrofit.Api
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import com.selleria.worktracker.io.retrofit.data.TimesheetDistanceResponse
import io.reactivex.Single

/**
 * The distance, in metres, from the employee's home to the place of a timesheet's shift.
 */
class LoadTimesheetDistanceInteractor(private val api: Api) {

    class Params(val eventId: Long, val timesheetId: Long)

    fun single(params: Params): Single<NetworkResult<TimesheetDistanceResponse>> =
        api.timesheetDistance(params.eventId, params.timesheetId).toNetworkResult().ioToMain()
}

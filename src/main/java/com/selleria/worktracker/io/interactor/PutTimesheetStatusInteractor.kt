package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.db.data.Event
import com.selleria.worktracker.io.db.data.Subrequirement
import com.selleria.worktracker.io.db.data.Timesheet
import com.selleria.worktracker.io.db.data.TimesheetStatus
import com.selleria.worktracker.io.retrofit.Api
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import io.reactivex.Single
import okhttp3.ResponseBody

/**
 * Changes the employee's status on a shift: through the timesheet when the employee has one on it
 * (an event of their own), else through the subrequirement (applying for an open shift).
 */
class PutTimesheetStatusInteractor(private val api: Api) {

    /** subrequirement may be null when a timesheet is given; eventMy false puts the timesheet on events/. */
    class Params(
        val subrequirement: Subrequirement?,
        val event: Event,
        val timesheet: Timesheet?,
        val timesheetStatus: TimesheetStatus,
        val eventMy: Boolean = true
    )

    fun single(params: Params): Single<NetworkResult<ResponseBody>> {
        val status = params.timesheetStatus.status
        val call = if (params.timesheet != null) {
            api.putTimesheetStatus(if (params.eventMy) "my" else "", params.event.id, params.timesheet.id, status)
        } else {
            api.putSubrequirementStatus("", params.event.id, params.subrequirement!!.id, status)
        }
        return call.toNetworkResult().ioToMain()
    }
}

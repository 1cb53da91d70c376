/*
 * Converts a TimesheetResponse into the stored Timesheet, with orgApproval true only when the
 * server sends 1.
 */
package com.selleria.worktracker.io.mapper

import com.selleria.worktracker.io.db.data.Timesheet
import com.selleria.worktracker.io.retrofit.data.TimesheetResponse

/**
 * A totalMins of 0 or below becomes null, e.g. 0 gives null and 90 gives 90.
 */
class TimesheetMapper {

    /** totalTime, in minutes, stays null until the server has counted some. */
    fun map(response: TimesheetResponse) = Timesheet(
        id = response.tmTimesheetId,
        companyId = response.companyId,
        organizationId = response.organizationId,
        eventId = response.tmEventId,
        subrequirementId = response.tmSubrequirementId,
        orgSublocationId = response.orgSublocationId,
        roleId = response.tmRoleId,
        hours = response.hours,
        timesheetStatus = response.timesheetStatus,
        orgApproval = response.orgApproval == 1,
        totalTime = response.totalMins.takeIf { it > 0 }
    )
}

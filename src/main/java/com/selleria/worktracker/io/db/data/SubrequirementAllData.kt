package com.selleria.worktracker.io.db.data

import androidx.room.Embedded

/**
 * One subrequirement with what a shift row shows of it, filled in from its EventAllData by
 * SubrequirementAllDataMapper.
 */
class SubrequirementAllData(@Embedded val subrequirement: Subrequirement) {
    lateinit var event: Event
    var timesheet: Timesheet? = null
    var filledTimesheet: FilledTimesheet? = null
    var orgLocation: OrgLocation? = null
    var organization: Organization? = null

    /**
     * A subrequirement with no timesheet of the employee is still open to apply for: PENDING.
     */
    val timesheetStatus: TimesheetStatus
        get() = timesheet?.let { TimesheetStatus.fromStatus(it.timesheetStatus) } ?: TimesheetStatus.PENDING
}

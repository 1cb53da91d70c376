package com.selleria.worktracker.io.db.data

import androidx.room.Embedded
import androidx.room.Relation

/**
 * An event with its subrequirements, timesheets, filled timesheets, organization and location.
 */
class EventAllData(@Embedded val event: Event) {
    @Relation(parentColumn = "event_id", entityColumn = "subrequirement_eventId")
    var subrequirements: List<Subrequirement> = emptyList()

    @Relation(parentColumn = "event_id", entityColumn = "eventId")
    var timesheets: List<Timesheet> = emptyList()

    @Relation(parentColumn = "event_id", entityColumn = "filled_timesheet_eventId")
    var filledTimesheets: List<FilledTimesheet> = emptyList()

    /**
     * Null while the event's organization is not in the database.
     */
    @Relation(parentColumn = "organizationId", entityColumn = "organization_id")
    var organization: Organization? = null

    @Relation(parentColumn = "orgLocationId", entityColumn = "orglocation_id")
    var orgLocation: OrgLocation? = null

    fun getTimesheetBySubrequirementId(subrequirementId: Long): Timesheet? =
        timesheets.firstOrNull { it.subrequirementId == subrequirementId }

    /**
     * A null id matches nothing.
     */
    fun getFilledTimesheetByTimesheetId(timesheetId: Long?): FilledTimesheet? =
        filledTimesheets.firstOrNull { it.timesheetId == timesheetId }
}

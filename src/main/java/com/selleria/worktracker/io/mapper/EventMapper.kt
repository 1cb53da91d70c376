/*
 * Converts an EventResponse into the stored Event row only; SubrequirementMapper and
 * TimesheetMapper map the subrequirements and timesheets.
 */
package com.selleria.worktracker.io.mapper

import com.selleria.worktracker.io.db.data.Event
import com.selleria.worktracker.io.retrofit.data.EventResponse

class EventMapper {

    /**
     * dateFrom and dateTo become epoch milliseconds, or 0 when missing or unparseable. Null notes
     * become empty.
     */
    fun map(response: EventResponse) = Event(
        id = response.tmEventId,
        companyId = response.companyId,
        organizationId = response.organizationId,
        orgUserId = response.orgUserId,
        orgLocationId = response.orgLocationId,
        name = response.name,
        dateFrom = response.dateFrom.toMillis(),
        dateTo = response.dateTo.toMillis(),
        placementCount = response.placementCount,
        notes = response.notes.orEmpty(),
        eventStatus = response.eventStatus
    )
}

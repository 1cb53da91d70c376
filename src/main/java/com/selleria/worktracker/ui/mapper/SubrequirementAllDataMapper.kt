/*
 * Expands an EventAllData into one SubrequirementAllData per subrequirement, keeping list order.
 * The shared event, organization and location are copied onto each item, and each item's own
 * timesheet and filled timesheet are looked up by id.
 */
package com.selleria.worktracker.ui.mapper

import com.selleria.worktracker.io.db.data.EventAllData
import com.selleria.worktracker.io.db.data.Subrequirement
import com.selleria.worktracker.io.db.data.SubrequirementAllData

object SubrequirementAllDataMapper {

    fun mapToList (eventAllData: EventAllData): List<SubrequirementAllData> {
        return eventAllData.subrequirements.map { subrequirement -> map(subrequirement, eventAllData) }
    }

    fun map (subrequirement: Subrequirement, eventAllData: EventAllData): SubrequirementAllData {
        val subrequirementAllData = SubrequirementAllData(subrequirement)
        subrequirementAllData.event = eventAllData.event
        subrequirementAllData.timesheet = eventAllData.getTimesheetBySubrequirementId(subrequirement.id)
        // This lookup depends on the timesheet assigned just above, so the two steps cannot be
        // swapped; when no timesheet matches the subrequirement, the lookup receives a null id.
        subrequirementAllData.filledTimesheet = eventAllData.getFilledTimesheetByTimesheetId(
            subrequirementAllData.timesheet?.id
        )
        subrequirementAllData.orgLocation = eventAllData.orgLocation
        subrequirementAllData.organization = eventAllData.organization
        return subrequirementAllData
    }
}

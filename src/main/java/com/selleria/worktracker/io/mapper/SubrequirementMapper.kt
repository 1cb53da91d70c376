/*
 * Converts a SubrequirementResponse into the stored Subrequirement, joining the separate date and
 * time strings into epoch milliseconds for the shift's start and end.
 */
package com.selleria.worktracker.io.mapper

import com.selleria.worktracker.io.db.data.Subrequirement
import com.selleria.worktracker.io.retrofit.data.SubrequirementResponse
import java.util.concurrent.TimeUnit

class SubrequirementMapper {

    /**
     * The times are those of the subrequirement's day; an end before the start is on the next day.
     */
    fun map(response: SubrequirementResponse): Subrequirement {
        // Joined as yyyy-MM-dd HH:mm:ss, which is longer than a date, so toMillis parses it with
        // the date-time pattern.
        val timeFrom = "${response.dateFrom} ${response.timeFrom}".toMillis()
        var timeTo = "${response.dateFrom} ${response.timeTo}".toMillis()
        // E.g. 22:00:00 to 06:00:00 on the same dateFrom gives an end 16 hours before the start,
        // so a day is added and the shift lasts 8 hours. Equal times stay equal.
        if (timeTo < timeFrom) timeTo += TimeUnit.DAYS.toMillis(1)
        // dateFrom is the day's midnight in the device's zone. groupHeaderId takes the server's
        // groupLeaderId.
        return Subrequirement(
            id = response.tmSubrequirementId,
            companyId = response.companyId,
            eventId = response.tmEventId,
            orgSublocationId = response.orgSublocationId,
            locationGlobalId = response.locationGlobalId,
            roleId = response.tmRoleId,
            roleName = response.tmRoleName,
            subrequirementCode = response.subrequirementCode,
            dateFrom = response.dateFrom.toMillis(),
            timeFrom = timeFrom,
            timeTo = timeTo,
            placementCount = response.placementCount,
            notes = response.notes,
            keywords = response.keywords,
            groupHeaderId = response.groupLeaderId,
            groupDriverId = response.groupDriverId
        )
    }
}

/*
 * Converts a server availability record into the stored Availability, turning the Api date strings
 * into epoch milliseconds with toMillis.
 */
package com.selleria.worktracker.io.mapper

import com.selleria.worktracker.io.db.data.Availability
import com.selleria.worktracker.io.retrofit.data.AvailabilityResponse

/**
 * Missing or unparseable dates become 0, and missing notes become an empty string.
 */
class AvailabilityMapper {

    /** An empty substatus means none. */
    fun map(response: AvailabilityResponse) = Availability(
        id = response.tmEmployeeAvailabilityId,
        companyId = response.companyId,
        employeeId = response.tmEmployeeId,
        dateFrom = response.dateFrom.toMillis(),
        dateTo = response.dateTo.toMillis(),
        availabilityState = response.availability,
        availabilitySubstatus = response.substatus.ifEmpty { null },
        notes = response.notes.orEmpty(),
        created = response.created.toMillis(),
        modified = response.modified.toMillis()
    )
}

/*
 * Converts an OrganizationResponse into the stored Organization, turning the integer mileage_paid
 * into a Boolean.
 */
package com.selleria.worktracker.io.mapper

import com.selleria.worktracker.io.db.data.Organization
import com.selleria.worktracker.io.retrofit.data.OrganizationResponse

/**
 * Only 1 counts as paid mileage. Rule names are trimmed and blanks dropped: " a, ,b " gives [a,
 * b], and null gives an empty list.
 */
class OrganizationMapper {

    /** timesheet_rules is a comma separated list of rule names. */
    fun map(response: OrganizationResponse) = Organization(
        id = response.organization_id,
        name = response.name,
        website = response.website,
        timesheetStyle = response.timesheet_style,
        timeRound = response.time_round,
        mileagePaid = response.mileage_paid == 1,
        timesheetRules = response.timesheet_rules.orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }
    )
}

/*
 * Models one event record from the API, with its ids, date range, placement count, status and
 * timestamps, plus optional nested subrequirement and timesheet lists, all filled by Gson from
 * SerializedName keys.
 */
package com.selleria.worktracker.io.retrofit.data

import com.google.gson.annotations.SerializedName

/**
 * Dates, week ending and created/modified times stay unparsed strings, so callers must parse them
 * before any date arithmetic; the two nested lists are nullable and may be missing.
 */
data class EventResponse(
	@SerializedName("tm_event_id") val tmEventId: Long,
	@SerializedName("company_id") val companyId: Long,
	@SerializedName("organization_id") val organizationId: Long,
	@SerializedName("org_user_id") val orgUserId: Long,
	@SerializedName("org_location_id") val orgLocationId: Long,
	@SerializedName("name") val name: String,
	@SerializedName("date_from") val dateFrom: String,
	@SerializedName("date_to") val dateTo: String,
	@SerializedName("week_ending") val weekEnding: String,
	@SerializedName("placement_count") val placementCount: Int,
	@SerializedName("notes") val notes: String,
	@SerializedName("event_status") val eventStatus: String,
	@SerializedName("created") val created: String,
	@SerializedName("modified") val modified: String,
    @SerializedName("subrequirements") val subrequirements: List<SubrequirementResponse>?,
    @SerializedName("timesheets") val timesheets: List<TimesheetResponse>?
)

/*
 * Holds one timesheet record as Gson reads it from JSON. Each SerializedName annotation links a
 * snake_case JSON key to a camelCase property, so renaming a property is safe but changing an
 * annotation string breaks the mapping. Dates, timestamps and rates stay strings with no parsing.
 */
package com.selleria.worktracker.io.retrofit.data

import com.google.gson.annotations.SerializedName

/**
 * Gson fills the Any properties (the four time fields and comment) with whatever the JSON holds: a
 * string stays a String, and a number becomes a Double. A missing key leaves a reference field
 * null and an Int field 0, despite the non-null types. A fractional value such as 7.5 under an Int
 * key makes parsing fail.
 */
data class TimesheetResponse(
    @SerializedName("tm_timesheet_id")
    val tmTimesheetId: Long,
    @SerializedName("company_id")
    val companyId: Long,
    @SerializedName("organization_id")
    val organizationId: Long,
    @SerializedName("tm_event_id")
    val tmEventId: Long,
    @SerializedName("tm_subrequirement_id")
    val tmSubrequirementId: Long,
    @SerializedName("org_sublocation_id")
    val orgSublocationId: Long,
    @SerializedName("tm_long_term_id")
    val tmLongTermId: Long,
    @SerializedName("tm_employee_id")
    val tmEmployeeId: Long,
    @SerializedName("tm_timesheets_summary_id")
    val tmTimesheetsSummaryId: Long,
    @SerializedName("tm_role_id")
    val tmRoleId: Long,
    @SerializedName("hours")
    val hours: Int,
    @SerializedName("dayofweek")
    val dayofweek: Int,
    @SerializedName("timesheet_date")
    val timesheetDate: String,
    @SerializedName("time_from1")
    val timeFrom1: Any,
    @SerializedName("time_to1")
    val timeTo1: Any,
    @SerializedName("time_from2")
    val timeFrom2: Any,
    @SerializedName("time_to2")
    val timeTo2: Any,
    @SerializedName("break_mins")
    val breakMins: Int,
    @SerializedName("mileage")
    val mileage: Int,
    @SerializedName("taxi_auth")
    val taxiAuth: Int,
    @SerializedName("total_mins")
    val totalMins: Int,
    @SerializedName("overtime_mins")
    val overtimeMins: Int,
    @SerializedName("hols_mins")
    val holsMins: Int,
    @SerializedName("travel_mins")
    val travelMins: Int,
    @SerializedName("company_approval")
    val companyApproval: Int,
    @SerializedName("org_approval")
    val orgApproval: Int,
    @SerializedName("created")
    val created: String,
    @SerializedName("modified")
    val modified: String,
    @SerializedName("timesheet_status")
    val timesheetStatus: String,
    @SerializedName("hour_rate")
    val hourRate: String,
    @SerializedName("billing_rate")
    val billingRate: String,
    @SerializedName("holiday_status")
    val holidayStatus: String,
    @SerializedName("is_bank_holiday")
    val isBankHoliday: Int,
    @SerializedName("bank_holiday_rate")
    val bankHolidayRate: String,
    @SerializedName("shift_type")
    val shiftType: String,
    @SerializedName("comment")
    val comment: Any
)

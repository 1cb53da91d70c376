/*
 * Gson model of one employee availability record that maps snake_case JSON keys to camelCase
 * properties. Every property is non-null in Kotlin, yet Gson can still leave one null when its key
 * is missing.
 */
package com.selleria.worktracker.io.retrofit.data

import com.google.gson.annotations.SerializedName

data class AvailabilityResponse(
    @SerializedName("tm_employee_availability_id") val tmEmployeeAvailabilityId: Long,
    @SerializedName("company_id") val companyId: Long,
    @SerializedName("tm_employee_id") val tmEmployeeId: Long,
    @SerializedName("date_from") val dateFrom: String,
    @SerializedName("date_to") val dateTo: String,
    @SerializedName("availability") val availability: String,
    @SerializedName("substatus") val substatus: String,
    @SerializedName("notes") val notes: String,
    @SerializedName("created") val created: String,
    @SerializedName("modified") val modified: String
)

/*
 * Holds a company's profile from the API, including map coordinates as two doubles, which Gson
 * fills through the SerializedName keys.
 */
package com.selleria.worktracker.io.retrofit.data

import com.google.gson.annotations.SerializedName

/**
 * Substatuses, phone number and length units are nullable, so callers must handle their absence.
 */
data class Company(
	@SerializedName("company_id") val companyId: Long,
	@SerializedName("company") val company: String,
	@SerializedName("company_logo_url") val companyLogoUrl: String,
	@SerializedName("map_lat") val mapLat: Double,
	@SerializedName("map_lng") val mapLng: Double,
    @SerializedName("employee_availability_statuses") val substatuses: List<AvailabilitySubstatus>?,
	@SerializedName("phone") val phoneNumber: String?,
    @SerializedName("length_units") val lengthUnits: String?
)

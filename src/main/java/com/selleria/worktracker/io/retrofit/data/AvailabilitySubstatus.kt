/*
 * Describes one availability substatus as Gson reads it from JSON, mapping snake_case keys such as
 * include_handles onto Kotlin properties.
 */
package com.selleria.worktracker.io.retrofit.data

import com.google.gson.annotations.SerializedName

data class AvailabilitySubstatus(
	@SerializedName("handle") val handle: String,
	@SerializedName("name") val name: String,
	@SerializedName("include_handles") val includeHandles: List<String>,
	@SerializedName("color") val color: String
)

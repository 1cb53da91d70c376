/*
 * Carries a user profile parsed by Gson, where each @SerializedName maps a snake_case JSON key to
 * a camelCase property, with company nested as its own object.
 */
package com.selleria.worktracker.io.retrofit.data

import com.google.gson.annotations.SerializedName

/**
 * Only mapLat, mapLng and travelDistance are nullable. Gson sets fields reflectively, so a missing
 * key can still leave a non-null property null. Because requireEditLocation and
 * displayFillTimesheet have names unlike their keys, a change on the JSON side means editing the
 * annotation, not the property.
 */
data class ProfileDataResponse(@SerializedName("entity")
                               val entity: String,
                               @SerializedName("entity_id")
                               val entityId: Long,
                               @SerializedName("tm_employee_id")
                               val tmEmployeeId: Long,
                               @SerializedName("forename")
                               val forename: String,
                               @SerializedName("surname")
                               val surname: String,
                               @SerializedName("profile_image_url")
                               val profileImageUrl: String,
                               @SerializedName("company")
                               val company: Company,
                               @SerializedName("map_lat")
                               val mapLat: Float?,
                               @SerializedName("map_lng")
                               val mapLng: Float?,
                               @SerializedName("travel_distance")
                               val travelDistance: Int?,
                               @SerializedName("require_edit_lat_lng")
                               val requireEditLocation: Boolean,
                               @SerializedName("app_display_fill_timesheets")
                               val displayFillTimesheet: Boolean)

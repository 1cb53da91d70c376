/*
 * Immutable holder for one location record; county, location_type, map_lat and map_lng are
 * nullable, so callers must handle a location with no coordinates.
 */
package com.selleria.worktracker.io.retrofit.data

data class OrgLocationResponse(
    val org_location_id: Long,
    val organization_id: Long,
    val name: String,
    val street_name: String,
    val town: String,
    val post_code: String,
    val country: String,
    val county: String?,
    val location_type: String?,
    val map_lat: Double?,
    val map_lng: Double?
)

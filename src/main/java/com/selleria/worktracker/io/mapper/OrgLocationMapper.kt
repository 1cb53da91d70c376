/*
 * Copies an OrgLocationResponse field by field into the stored OrgLocation, renaming the server's
 * snake_case fields without changing any value.
 */
package com.selleria.worktracker.io.mapper

import com.selleria.worktracker.io.db.data.OrgLocation
import com.selleria.worktracker.io.retrofit.data.OrgLocationResponse

class OrgLocationMapper {

    fun map(response: OrgLocationResponse) = OrgLocation(
        id = response.org_location_id,
        organizationId = response.organization_id,
        name = response.name,
        streetName = response.street_name,
        town = response.town,
        postCode = response.post_code,
        country = response.country,
        county = response.county,
        locationType = response.location_type,
        mapLat = response.map_lat,
        mapLng = response.map_lng
    )
}

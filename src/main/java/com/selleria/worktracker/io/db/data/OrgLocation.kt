/*
 * Room entity for one row of the org_location table, keyed by id, holding an address and optional
 * map coordinates.
 */
package com.selleria.worktracker.io.db.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "org_location")
data class OrgLocation(
    @PrimaryKey val id: Long,
    val organizationId: Long,
    val name: String,
    val streetName: String,
    val town: String,
    val postCode: String,
    val country: String,
    val county: String?,
    val locationType: String?,
    val mapLat: Double?,
    val mapLng: Double?
)

/*
 * Room entity for one organization, keyed by id; the timesheetRules list can only be stored
 * through a Room type converter.
 */
package com.selleria.worktracker.io.db.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "organization")
data class Organization(
    @PrimaryKey val id: Long,
    val name: String,
    val website: String?,
    val timesheetStyle: String,
    val timeRound: Int?,
    val mileagePaid: Boolean,
    val timesheetRules: List<String>
)

package com.selleria.worktracker.io.db.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Dates are epoch milliseconds.
 */
@Entity
data class Event(
    @PrimaryKey @ColumnInfo(name = "event_id") val id: Long,
    val companyId: Long,
    val organizationId: Long,
    val orgUserId: Long,
    val orgLocationId: Long,
    @ColumnInfo(name = "event_name") val name: String,
    val dateFrom: Long,
    val dateTo: Long,
    val placementCount: Int,
    val notes: String,
    val eventStatus: String
)

package com.selleria.worktracker.io.db.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One shift of an event. dateFrom is the day and timeFrom/timeTo the start and end, all epoch
 * milliseconds.
 */
@Entity
data class Subrequirement(
    @PrimaryKey val id: Long,
    @ColumnInfo(name = "subrequirement_companyId") val companyId: Long,
    @ColumnInfo(name = "subrequirement_eventId") val eventId: Long,
    @ColumnInfo(name = "subrequirement_orgSublocationId") val orgSublocationId: Long,
    val locationGlobalId: Long,
    @ColumnInfo(name = "subrequirement_roleId") val roleId: Long,
    val roleName: String?,
    @ColumnInfo(name = "subrequirement_code") val subrequirementCode: String?,
    @ColumnInfo(name = "subrequirement_dateFrom") val dateFrom: Long,
    val timeFrom: Long,
    val timeTo: Long,
    @ColumnInfo(name = "subrequirement_placementCount") val placementCount: Int,
    @ColumnInfo(name = "subrequirement_notes") val notes: String?,
    val keywords: String?,
    val groupHeaderId: Long,
    val groupDriverId: Long
)

package com.selleria.worktracker.io.db.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The employee's timesheet for one subrequirement. timesheetStatus holds a TimesheetStatus.status
 * string; totalTime, in minutes, is null until the timesheet has one.
 */
@Entity
data class Timesheet(
    @PrimaryKey @ColumnInfo(name = "timesheet_id") val id: Long,
    @ColumnInfo(name = "timesheet_companyId") val companyId: Long,
    @ColumnInfo(name = "timesheet_organizationId") val organizationId: Long,
    val eventId: Long,
    val subrequirementId: Long,
    val orgSublocationId: Long,
    val roleId: Long,
    val hours: Int,
    val timesheetStatus: String,
    val orgApproval: Boolean,
    val totalTime: Int?
)

/*
 * Room entity for the filled_timesheets table, where each row is one employee's filled-in
 * timesheet for an event, with client, signature, working period, break and upload state.
 * FilledTimesheetDao inserts with REPLACE, so saving a row with an existing id overwrites it, and
 * it reads rows per employee.
 */
package com.selleria.worktracker.io.db.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "filled_timesheets",
        indices = [Index(value = ["id"], unique = true)])
/**
 * getUnuploadedFilledTimesheets returns the rows whose uploaded is false, with the latest time_to
 * first.
 */
data class FilledTimesheet(
    @PrimaryKey
    @ColumnInfo(name = "id")
    val id: Long,
    @ColumnInfo(name = "event_id")
    val eventId: Long,
    @ColumnInfo(name = "employee_id")
    val employeeId: Long,
    @ColumnInfo(name = "timesheet_id")
    val timesheetId: Long,
    @ColumnInfo(name = "client_name")
    val clientName: String,
    @ColumnInfo(name = "position")
    val position: String?,
    @ColumnInfo(name = "quality")
    val quality: String?,
    @ColumnInfo(name = "signature_url")
    val signatureUrl: String,
    @ColumnInfo(name = "signature_timestamp")
    val signatureTimestamp: Long,
    @ColumnInfo(name = "break_time")
    val breakTime: Int,
    @ColumnInfo(name = "time_to")
    val timeTo: Long,
    @ColumnInfo(name = "time_from")
    val timeFrom: Long,
    @ColumnInfo(name = "total_time")
    val totalTime: Long,
    @ColumnInfo(name = "error")
    val error: String?,
    @ColumnInfo(name = "uploaded")
    val uploaded: Boolean,
    @ColumnInfo(name = "note")
    val note: String?
)

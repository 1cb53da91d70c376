package com.selleria.worktracker.io.db.data

/**
 * status is the string the server and Timesheet.timesheetStatus use.
 */
enum class TimesheetStatus(val status: String) {
    PENDING("pending"),
    NOTIFIED("notified"),
    APPLIED("applied"),
    REJECTED("rejected"),
    RESERVED("reserved"),
    ASSIGNED("assigned"),
    CANCELLED("cancelled"),
    UNKNOWN("unknown");

    companion object {
        /**
         * Null and unrecognised strings map to UNKNOWN.
         */
        fun fromStatus(status: String?): TimesheetStatus = values().firstOrNull { it.status == status } ?: UNKNOWN
    }
}

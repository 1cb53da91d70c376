package com.selleria.worktracker.ui.common.calendar.enums

/**
 * Availability of a day. The server's value is the lower-case name ("available", "na"); UNKNOWN is
 * a day with no availability set.
 */
enum class AvailabilityState {
    AVAILABLE,
    NA,
    UNKNOWN;

    companion object {
        fun fromString(value: String?): AvailabilityState =
                values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: UNKNOWN
    }
}

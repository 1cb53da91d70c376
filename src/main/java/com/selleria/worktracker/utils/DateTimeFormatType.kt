package com.selleria.worktracker.utils

/**
 * Patterns the app shows dates and times with, in the device's locale and time zone.
 */
enum class DateTimeFormatType(val pattern: String) {
    SHORT("EEE, d MMM yyyy"),
    FULL("EEEE, d MMMM yyyy"),
    TIME("HH:mm"),
    DATE_TIME("d MMM yyyy, HH:mm")
}

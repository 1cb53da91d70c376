package com.selleria.worktracker.io.mapper

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

// Dates as the Api writes them, in the device's time zone.
private const val DATE_TIME = "yyyy-MM-dd HH:mm:ss"
private const val DATE = "yyyy-MM-dd"
private const val TIME = "HH:mm:ss"

/**
 * Epoch milliseconds of an Api date ("2024-05-01 13:00:00" or "2024-05-01"); 0 when there is none.
 */
internal fun String?.toMillis(): Long {
    if (this.isNullOrBlank()) return 0L
    val pattern = if (length > DATE.length) DATE_TIME else DATE
    return try {
        SimpleDateFormat(pattern, Locale.US).parse(this)?.time ?: 0L
    } catch (e: ParseException) {
        0L
    }
}

internal fun Long.toApiDate(): String = SimpleDateFormat(DATE, Locale.US).format(this)

internal fun Long.toApiDateTime(): String = SimpleDateFormat(DATE_TIME, Locale.US).format(this)

/** A time of day on its own, as the Api writes it beside a date ("13:00:00"). */
internal fun Long.toApiTime(): String = SimpleDateFormat(TIME, Locale.US).format(this)

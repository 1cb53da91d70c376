package com.selleria.worktracker.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Times are epoch milliseconds shown in the device's time zone; durations are whole minutes.
 * Each function is written both as an extension and as a plain function, as the screens call both.
 */

/**
 * True for a time before today's midnight, so any time of today is not in the past.
 */
fun Long.inPast(): Boolean {
    val today = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    return this < today.timeInMillis
}

@JvmName("inPastOf")
fun inPast(time: Long) = time.inPast()

fun Long.toFormattedDate(type: DateTimeFormatType = DateTimeFormatType.SHORT): String =
        SimpleDateFormat(type.pattern, Locale.getDefault()).format(Date(this))

@JvmName("toFormattedDateOf")
fun toFormattedDate(date: Long) = date.toFormattedDate()

fun Long.toFormattedDateTime() = toFormattedDate(DateTimeFormatType.DATE_TIME)

/**
 * Hours and minutes of the time, e.g. 08:05.
 */
fun Long.toFormattedTime() = toFormattedDate(DateTimeFormatType.TIME)

@JvmName("toFormattedTimeOf")
fun toFormattedTime(time: Long) = time.toFormattedTime()

/**
 * A duration in minutes as hours and minutes, e.g. 510 gives "8 h 30 min".
 */
fun Number.toFormattedMinutesTime(): String {
    val minutes = toLong()
    return String.format(Locale.getDefault(), "%d h %02d min", minutes / 60, minutes % 60)
}

@JvmName("toFormattedMinutesTimeOf")
fun toFormattedMinutesTime(minutes: Long) = minutes.toFormattedMinutesTime()

/**
 * A duration in minutes as h:mm, e.g. 510 gives "8:30".
 */
fun Number.toSimpleFormattedMinutesTime(): String {
    val minutes = toLong()
    return String.format(Locale.getDefault(), "%d:%02d", minutes / 60, minutes % 60)
}

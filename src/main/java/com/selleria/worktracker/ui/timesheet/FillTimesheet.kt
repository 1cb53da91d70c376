package com.selleria.worktracker.ui.timesheet

import com.selleria.worktracker.R
import java.util.Calendar

/**
 * The fill-timesheet form. Times are epoch millis of which only the time of day counts, breakTime
 * and expectedTime are minutes. Every field is in the constructor, so copy() keeps the whole form.
 */
data class FillTimesheet(
    val eventId: Long,
    val timesheetId: Long,
    /** The planned shift length in minutes. */
    val expectedTime: Long,
    /** The organisation's rounding interval in minutes, null for none. */
    val timeRound: Int?,
    val timesheetRules: List<String>,
    var timeFrom: Long? = null,
    var timeTo: Long? = null,
    var breakTime: Int = 0,
    var position: String? = null,
    /** The position's index in the dropdown, whose entry 0 is the placeholder. */
    var positionIndex: Int? = null,
    var quality: String? = null,
    var clientName: String? = null,
    var note: String? = null,
    /** Path of the signature image. */
    var signatureUrl: String? = null,
    var signatureTimestamp: Long? = null
) {

    /** A signed form is locked until its signature is reverted. */
    val isLocked: Boolean
        get() = signatureUrl != null

    val isFilled: Boolean
        get() = emptyFields().isEmpty()

    /** Worked minutes less the break; null until both times are set. */
    val totalTime: Long?
        get() = getTime()?.let { (it - breakTime).toLong() }

    val isTotalTimeDiff: Boolean
        get() = totalTime?.let { it != expectedTime } ?: false

    /**
     * Minutes from timeFrom to timeTo by time of day; an end before the start crosses midnight.
     */
    fun getTime(): Int? {
        val from = timeFrom?.let { minuteOfDay(it) } ?: return null
        val to = timeTo?.let { minuteOfDay(it) } ?: return null
        return if (to < from) to - from + 1440 else to - from
    }

    /** Labels of the fields the form still needs. */
    fun emptyFields(): List<Int> = listOfNotNull(
        R.string.time_from.takeIf { timeFrom == null },
        R.string.time_to.takeIf { timeTo == null },
        R.string.hint_client_name.takeIf { clientName.isNullOrBlank() }
    )

    private fun minuteOfDay(time: Long) = Calendar.getInstance().run {
        timeInMillis = time
        get(Calendar.HOUR_OF_DAY) * 60 + get(Calendar.MINUTE)
    }
}

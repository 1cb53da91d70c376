package com.selleria.worktracker.ui.common.calendar

import com.selleria.worktracker.ui.common.calendar.enums.AvailabilityState

/**
 * One day of the calendar.
 *
 * @param time - the day's midnight in the device's time zone
 */
class DateExtended(
        val time: Long,
        var availability: AvailabilityState = AvailabilityState.UNKNOWN,
        /**
         * Handle of the availability substatus
         */
        var substatus: String? = null
) {
    /**
     * A save of this day's availability is running.
     */
    var inProgress = false

    /**
     * The day's state was set here (saved or rolled back), so availability loaded later doesn't
     * override it.
     */
    var isUpdated = false

    /**
     * The day's view is to be animated when it is redrawn.
     */
    var isAnimated = false
}

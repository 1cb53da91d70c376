package com.selleria.worktracker.ui.common.calendar.views

import com.selleria.worktracker.ui.common.calendar.utils.CalendarProperties

/**
 * Properties of a new calendar: today's month, NORMAL mode, no date limits.
 */
@Suppress("UNUSED_PARAMETER")
internal fun createCalendarProperties(calendarView: CalendarView) = CalendarProperties()

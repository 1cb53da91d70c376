package com.selleria.worktracker.ui.common.calendar.utils

import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener
import com.selleria.worktracker.io.db.data.Availability
import com.selleria.worktracker.io.db.data.EventAllData
import com.selleria.worktracker.io.db.data.Substatus
import com.selleria.worktracker.ui.common.calendar.DateExtended
import com.selleria.worktracker.ui.common.calendar.enums.AvailabilityState
import com.selleria.worktracker.ui.common.calendar.enums.CalendarMode
import java.util.Calendar

/**
 * State of a CalendarView shared with its page adapter.
 */
class CalendarProperties {
    /**
     * Page 0 shows the month of this date; page n the n-th month after it.
     */
    val currentDate: Calendar = DateUtils.getCalendar()

    val selectedDate: Calendar = DateUtils.getCalendar()

    /**
     * Months before minimumDate's or after maximumDate's can't be shown; null means no limit.
     */
    var minimumDate: Calendar? = null
    var maximumDate: Calendar? = null

    var onPreviousPageChangeListener: OnCalendarPageChangeListener? = null
    var onForwardPageChangeListener: OnCalendarPageChangeListener? = null

    /**
     * Called with the tapped day and, in EDIT mode, the state and substatus the day is to get.
     */
    var onDayClickListener: ((day: DateExtended, state: AvailabilityState, substatus: Substatus?) -> Unit)? = null

    var eventAllDataList: List<EventAllData> = emptyList()
    var availibilityList: List<Availability> = emptyList()

    var calendarMode = CalendarMode.NORMAL

    /**
     * State that a day tapped in EDIT mode gets: AVAILABLE (with substatus) or NA.
     */
    var editTool = AvailabilityState.AVAILABLE
    var substatus: Substatus? = null
    var substatuses: List<Substatus> = emptyList()
}

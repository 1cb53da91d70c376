package com.selleria.worktracker.ui.common.calendar.enums

/**
 * NORMAL: a tapped day opens its shifts. EDIT: a tapped day gets the availability of the picked
 * tool.
 */
enum class CalendarMode {
    NORMAL,
    EDIT
}

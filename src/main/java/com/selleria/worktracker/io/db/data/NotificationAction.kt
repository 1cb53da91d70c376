/*
 * Turns a notification's action string into a known kind of action.
 */
package com.selleria.worktracker.io.db.data

enum class NotificationAction {
    WEB_LINK,
    API_PAGE,
    EMPLOYEE_AVAILABILITY,
    UNKNOWN;

    companion object {
        /**
         * A null or unmatched string, including one in a different case, gives UNKNOWN.
         */
        fun fromAction(action: String?): NotificationAction {
            return when (action) {
                "weblink" -> WEB_LINK
                "api_page" -> API_PAGE
                "employee_availability" -> EMPLOYEE_AVAILABILITY
                else -> UNKNOWN
            }
        }
    }
}

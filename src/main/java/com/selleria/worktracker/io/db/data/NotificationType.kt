/*
 * Maps a notification handle string to a NotificationType, falling back to DEFAULT when nothing
 * matches.
 */
package com.selleria.worktracker.io.db.data

enum class NotificationType {
    AVAILABILITY, ASSIGNED, CANCELLED, EVENT_EDIT, OFFER, MESSAGE, DEFAULT;

    companion object {
        /**
         * Checks run top to bottom, so "event_cancelled" yields CANCELLED, not EVENT_EDIT.
         */
        fun fromHandle(text: String): NotificationType = when {
            text == "employee_availability" -> AVAILABILITY
            text.contains("offer") -> OFFER
            text.contains("assigned") -> ASSIGNED
            text.contains("cancelled") -> CANCELLED
            text.contains("event") -> EVENT_EDIT
            text == "message" -> MESSAGE
            else -> DEFAULT
        }
    }

}

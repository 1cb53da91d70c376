/*
 * Notification statuses, each paired with the exact string stored in notification_status.
 */
package com.selleria.worktracker.io.db.data

enum class NotificationStatus(val status: String) {
    UNSEEN("unseen"),
    VIEW_SHORT("view_short"),
    READ("read"),
    CLOSED("closed");

    companion object {
        @JvmStatic
        fun fromStatus(value: String): NotificationStatus? {
            return when (value) {
                "view_short" -> VIEW_SHORT
                "closed" -> CLOSED
                "unseen" -> UNSEEN
                "read" -> READ
                else -> null
            }
        }
    }
}

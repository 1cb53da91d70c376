/*
 * Flattens a NotificationResponse, with its nested add_info and buttons, into one stored
 * Notification row.
 */
package com.selleria.worktracker.io.mapper

import com.selleria.worktracker.io.db.data.Notification
import com.selleria.worktracker.io.retrofit.data.NotificationResponse

class NotificationMapper {

    /** The notification's action, page and link are those of its first button. */
    fun map(response: NotificationResponse): Notification {
        // Later buttons are dropped. With no buttons, action, apiPageId and url stay null.
        val button = response.buttons?.firstOrNull()
        // eventId prefers add_info and falls back to the first button's data, while
        // subrequirementId comes only from add_info. Missing dates become 0.
        return Notification(
            id = response.notification_id,
            companyId = response.company_id,
            userFromId = response.user_from_id,
            notificationStatus = response.notification_status,
            notificationType = response.notification_type,
            handle = response.handle,
            name = response.name,
            descShort = response.desc_short,
            descLong = response.desc_long,
            eventId = response.add_info?.tm_event_id ?: button?.data?.tm_event_id,
            subrequirementId = response.add_info?.tm_subrequirement_id,
            action = button?.act,
            apiPageId = button?.data?.api_page_id,
            url = button?.url,
            created = response.created.toMillis(),
            modified = response.modified.toMillis()
        )
    }
}

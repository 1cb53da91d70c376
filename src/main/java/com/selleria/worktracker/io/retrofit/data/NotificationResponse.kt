/*
 * Immutable holder for one notification record that nests NotificationButton entries and an
 * AddInfo value; only desc_long, buttons and add_info are nullable, and created and modified stay
 * as raw strings rather than parsed dates.
 */
package com.selleria.worktracker.io.retrofit.data

data class NotificationResponse(
    val notification_id: Long,
    val company_id: Long,
    val user_from_id: Long,
    val notification_status: String,
    val notification_type: String,
    val handle: String,
    val name: String,
    val desc_short: String,
    val desc_long: String?,
    val buttons: List<NotificationButton>?,
    val add_info: AddInfo?,
    val created: String,
    val modified: String
)

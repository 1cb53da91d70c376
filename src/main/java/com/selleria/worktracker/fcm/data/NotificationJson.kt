/*
 * Gson model of a notification payload that maps its snake_case JSON keys to fields. Only
 * notificationId and act are declared non-null; the ids, page id and url may be absent.
 */
package com.selleria.worktracker.fcm.data

import com.google.gson.annotations.SerializedName

data class NotificationJson(
        @SerializedName("tm_event_id")
        val tmEventId: Long?,
        @SerializedName("tm_subrequirement_id")
        val tmSubrequirementId: Long?,
        @SerializedName("notification_id")
        val notificationId: Long,
        @SerializedName("act")
        val act: String,
        @SerializedName("api_page_id")
        val pageId: Long?,
        @SerializedName("url")
        val url: String?
)

/*
 * Room entity for the notifications table, holding sender, company, status and type strings, text,
 * optional targets (event, subrequirement, API page, URL) and created/modified times.
 * NotificationDao replaces rows by id on insert, lists them by created descending and rewrites
 * notification_status in place, and isRead compares that string with NotificationStatus.READ.
 */
package com.selleria.worktracker.io.db.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "notifications",
        indices = [Index(value = ["id"], unique = true)])
data class Notification(

    @PrimaryKey
    @ColumnInfo(name = "id")
    val id: Long,
    @ColumnInfo(name = "company_id")
    val companyId: Long,
    @ColumnInfo(name = "user_from_id")
    val userFromId: Long,
    @ColumnInfo(name = "notification_status")
    val notificationStatus: String,
    @ColumnInfo(name = "notification_type")
    val notificationType: String,
    @ColumnInfo(name = "handle")
    val handle: String,
    @ColumnInfo(name = "name")
    val name: String,
    @ColumnInfo(name = "desc_short")
    val descShort: String,
    @ColumnInfo(name = "desc_long")
    val descLong: String?,
    @ColumnInfo(name = "event_id")
    val eventId: Long?,
    @ColumnInfo(name = "subrequirement_id")
    val subrequirementId: Long?,
    @ColumnInfo(name = "action")
    val action: String?,
    @ColumnInfo(name = "api_page_id")
    val apiPageId: Long?,
    @ColumnInfo(name = "url")
    val url: String?,
    @ColumnInfo(name = "created")
    val created: Long,
    @ColumnInfo(name = "modified")
    val modified: Long
) {
    /**
     * Only the exact string "read" counts, so "closed", "view_short", "unseen" or any other value
     * gives false.
     */
    fun isRead(): Boolean {
        return this.notificationStatus == NotificationStatus.READ.status
    }
}

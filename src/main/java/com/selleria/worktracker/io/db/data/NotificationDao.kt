package com.selleria.worktracker.io.db.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Flowable

/**
 * Unlike filled timesheets, these queries are not filtered by any user column.
 */
@Dao
interface NotificationDao {

    /**
     * Insert a notification into the database. If the notification already exists, replace it.
     *
     * @param notification the notification to be inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNotification(notification: Notification)

    /**
     * Insert multiple notifications into the database. If the notifications already exist, replace them.
     *
     * @param notificationList the notifications to be inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNotificationList(notificationList: List<Notification>)

    /**
     * Get all notifications, newest first.
     */
    @Query("SELECT * FROM notifications ORDER BY created DESC")
    fun getAllNotifications(): Flowable<List<Notification>>

    /**
     * status should be a NotificationStatus.status string, since isRead and fromStatus compare
     * against those. An id with no row changes nothing.
     */
    @Query("UPDATE notifications SET notification_status = :status WHERE id = :id")
    fun updateNotificationStatus(status: String, id: Long)

    /**
     * Deletes every stored notification.
     */
    @Query("DELETE FROM notifications")
    fun clear()
}

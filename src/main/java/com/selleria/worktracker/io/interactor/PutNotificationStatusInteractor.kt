/*
 * Sends a status change and, on success, stores the notification the server returns through
 * NotificationMapper. The database write runs in doOnSuccess on the io scheduler, before the
 * result reaches the main thread.
 */
package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.db.data.NotificationStatus
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.mapper.NotificationMapper
import com.selleria.worktracker.io.retrofit.Api
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import com.selleria.worktracker.io.retrofit.data.NotificationResponse
import io.reactivex.Single

/**
 * Sets a notification's status on the server and stores the notification as the server returns it.
 */
class PutNotificationStatusInteractor(
    private val api: Api,
    private val db: RoomDB,
    private val notificationMapper: NotificationMapper
) {

    /**
     * The status goes to the server as its status value.
     */
    class Params(val notificationId: Long, val status: NotificationStatus)

    fun single(params: Params): Single<NetworkResult<NotificationResponse>> =
        api.putNotificationStatus(params.notificationId, params.status.status)
            .toNetworkResult()
            .doOnSuccess { result ->
                val notification = result.data
                /**
                 * A successful answer without a body writes nothing, and an unsuccessful one never
                 * touches the database.
                 */
                if (result.isSuccessful() && notification != null) {
                    // The mapped row carries the server's notification_id, so it stands for the
                    // stored notification with that id.
                    db.notificationDao().insertNotification(notificationMapper.map(notification))
                }
            }
            .ioToMain()
}

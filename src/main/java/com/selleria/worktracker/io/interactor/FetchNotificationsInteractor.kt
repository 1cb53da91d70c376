/*
 * Always requests the whole list, even when only one id is wanted; a failed result or one without
 * a body skips the write and is passed on unchanged.
 */
package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.mapper.NotificationMapper
import com.selleria.worktracker.io.retrofit.Api
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import com.selleria.worktracker.io.retrofit.data.NotificationResponse
import io.reactivex.Single

/**
 * Fetches the notifications and stores them: all in place of the stored ones, or only the one
 * with notificationId.
 */
class FetchNotificationsInteractor(
    private val api: Api,
    private val db: RoomDB,
    private val mapper: NotificationMapper
) {

    class Params(val notificationId: Long?)

    fun single(params: Params): Single<NetworkResult<List<NotificationResponse>>> =
        api.notifications()
            .toNetworkResult()
            .doOnSuccess { result ->
                val list = result.data
                if (!result.isSuccessful() || list == null) return@doOnSuccess
                val dao = db.notificationDao()
                if (params.notificationId == null) {
                    // Clear and insert run in one transaction, so observers of getAllNotifications
                    // never see the table empty in between.
                    db.runInTransaction {
                        dao.clear()
                        dao.insertNotificationList(list.map(mapper::map))
                    }
                } else {
                    // If no fetched notification has the id, nothing is written and any stored
                    // copy stays; each match is inserted separately, outside a transaction.
                    list.filter { it.notification_id == params.notificationId }.map(mapper::map).forEach(dao::insertNotification)
                }
            }
            .ioToMain()
}

/*
 * Serves the stored notifications to DbNetworkInteractor, which takes its database stream from
 * loadFromDb and its server request from fetch.
 */
package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.db.data.Notification
import com.selleria.worktracker.io.db.data.NotificationStatus
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * The stored notifications (those with the given status, or all), refreshed on each getData.
 */
class LoadNotificationsInteractor(
    private val db: RoomDB,
    private val fetchNotificationsInteractor: FetchNotificationsInteractor
) : DbNetworkInteractor<LoadNotificationsInteractor.Params, List<Notification>>() {

    /**
     * A null status keeps every notification.
     */
    class Params(val status: NotificationStatus?)

    /**
     * The filter runs in memory on each list the database emits, so every change to the
     * notification table gives a newly filtered list.
     */
    override fun loadFromDb(params: Params): Flowable<List<Notification>> =
        db.notificationDao().getAllNotifications()
            .map { list -> list.filter { params.status == null || it.notificationStatus == params.status.status } }

    /**
     * Passes null, so the server request is never narrowed by params.status.
     */
    override fun fetch(params: Params): Single<out NetworkResult<*>> =
        fetchNotificationsInteractor.single(FetchNotificationsInteractor.Params(null))
}

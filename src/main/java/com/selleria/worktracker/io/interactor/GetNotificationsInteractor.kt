package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.db.data.Notification
import com.selleria.worktracker.io.db.room.RoomDB
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The stored notifications, newest first, without a refresh; emits again on each change.
 */
class GetNotificationsInteractor(private val db: RoomDB) {

    class Params

    fun getData(params: Params): Flowable<List<Notification>> =
        db.notificationDao().getAllNotifications()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}

package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.db.data.EventAllData
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.mapper.toApiDate
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The stored events with all their data (those on the day of date, or all); emits again on each
 * change.
 */
class GetAllEventsAllDataInteractor(private val db: RoomDB) {

    class Params(val date: Long?)

    fun getData(params: Params): Flowable<List<EventAllData>> =
        db.eventDao().getAllEventsAllData()
            .map { list -> if (params.date == null) list else list.filter { it.isOnDay(params.date) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    private fun EventAllData.isOnDay(date: Long): Boolean {
        val day = date.toApiDate()
        return event.dateFrom.toApiDate() <= day && day <= event.dateTo.toApiDate()
    }
}

/*
 * Builds the day's subrequirements from the all-events query, so each change to the events data
 * runs the filter and sort again on the io scheduler and delivers the list on the main thread.
 */
package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.db.data.SubrequirementAllData
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.mapper.toApiDate
import com.selleria.worktracker.ui.mapper.SubrequirementAllDataMapper
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The stored subrequirements of the day of date, each with its event's data, by start time; emits
 * again on each change.
 */
class GetAllSubrequirementsInteractor(private val db: RoomDB) {

    class Params(val date: Long)

    fun getData(params: Params): Flowable<List<SubrequirementAllData>> {
        /**
         * Days are compared as API date strings, computed once per call, and the subrequirements
         * of every event are checked. The sort spans all events, and equal start times keep their
         * event order.
         */
        val day = params.date.toApiDate()
        return db.eventDao().getAllEventsAllData()
            .map { events ->
                events.flatMap { eventAllData ->
                    eventAllData.subrequirements
                        .filter { it.dateFrom.toApiDate() == day }
                        .map { SubrequirementAllDataMapper.map(it, eventAllData) }
                }.sortedBy { it.subrequirement.timeFrom }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}

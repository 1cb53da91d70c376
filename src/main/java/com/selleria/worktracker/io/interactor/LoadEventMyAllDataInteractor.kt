package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.db.data.EventAllData
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * One of the employee's events with all its data as stored (an empty list while it is not),
 * refreshed from the server on each getData.
 */
class LoadEventMyAllDataInteractor(
    private val db: RoomDB,
    private val fetchEventMyInteractor: FetchEventMyInteractor
) : DbNetworkInteractor<LoadEventMyAllDataInteractor.Params, List<EventAllData>>() {

    class Params(val eventId: Long)

    override fun loadFromDb(params: Params): Flowable<List<EventAllData>> = db.eventDao().getEventAllDataById(params.eventId)

    override fun fetch(params: Params): Single<out NetworkResult<*>> =
        fetchEventMyInteractor.single(FetchEventMyInteractor.Params(params.eventId))
}

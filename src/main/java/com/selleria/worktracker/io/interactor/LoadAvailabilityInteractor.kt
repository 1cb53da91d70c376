package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.db.data.Availability
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * The stored availability, refreshed from the server on each getData.
 */
class LoadAvailabilityInteractor(
    private val db: RoomDB,
    private val fetchAvailabilityInteractor: FetchAvailabilityInteractor
) : DbNetworkInteractor<LoadAvailabilityInteractor.Params, List<Availability>>() {

    /** dateFrom: the first day to refresh, null for the default of FetchAvailabilityInteractor. */
    class Params(val dateFrom: Long?)

    override fun loadFromDb(params: Params): Flowable<List<Availability>> = db.availabilityDao().getAllAvailability()

    override fun fetch(params: Params): Single<out NetworkResult<*>> =
        fetchAvailabilityInteractor.single(FetchAvailabilityInteractor.Params(params.dateFrom))
}

package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.db.room.RoomDB
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import timber.log.Timber

/**
 * Fetches every page of the employee's events into the database, then removes the stored events
 * that were not among them.
 */
class SyncAllEventsMyInteractor(
    private val fetchEventsMyInteractor: FetchEventsMyInteractor,
    private val db: RoomDB
) {

    fun syncAll(): Disposable = fetchFrom(0, emptyList())
        .observeOn(Schedulers.io())
        .subscribe({ eventIds ->
            db.runInTransaction {
                db.eventDao().deleteByMissingEvents(eventIds)
                db.subrequirementDao().deleteByMissingEvents(eventIds)
                db.timesheetDao().deleteByMissingEvents(eventIds)
            }
        }, { Timber.w(it, "Events not synced") })

    /** The ids of the events from listingStart on; fails when a page does. */
    private fun fetchFrom(listingStart: Int, eventIds: List<Long>): Single<List<Long>> =
        fetchEventsMyInteractor.single(FetchEventsMyInteractor.Params(listingStart)).flatMap { result ->
            val page = result.data
            when {
                !result.isSuccessful() || page == null -> Single.error(IOException(result.error?.errorMessage))
                result.hasMoreResults && page.isNotEmpty() ->
                    fetchFrom(listingStart + page.size, eventIds + page.map { it.tmEventId })
                else -> Single.just(eventIds + page.map { it.tmEventId })
            }
        }
}

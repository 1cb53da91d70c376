package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.mapper.TimesheetMapper
import com.selleria.worktracker.io.retrofit.data.EventResponse
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import timber.log.Timber

/**
 * Fetches every page of the open events from today on, stores the employee's timesheets on them
 * and fetches their organizations.
 */
class SyncAllEventsInteractor(
    private val fetchEventsInteractor: FetchEventsInteractor,
    private val fetchOrganizationsInteractor: FetchOrganizationsInteractor,
    private val timesheetMapper: TimesheetMapper,
    private val db: RoomDB
) {

    fun syncAll(): Disposable = fetchFrom(0, emptyList())
        .observeOn(Schedulers.io())
        .doOnSuccess { events ->
            db.timesheetDao().insertTimesheetList(events.flatMap { it.timesheets.orEmpty() }.map(timesheetMapper::map))
        }
        .flatMap { events ->
            fetchOrganizationsInteractor.single(FetchOrganizationsInteractor.Params(events.map { it.organizationId }.distinct()))
        }
        .subscribe({}, { Timber.w(it, "Open events not synced") })

    private fun fetchFrom(listingStart: Int, events: List<EventResponse>): Single<List<EventResponse>> =
        fetchEventsInteractor.single(
            FetchEventsInteractor.Params(System.currentTimeMillis(), null, emptyList(), emptyList(), listingStart)
        ).flatMap { result ->
            val page = result.data
            when {
                !result.isSuccessful() || page == null -> Single.error(IOException(result.error?.errorMessage))
                result.hasMoreResults && page.isNotEmpty() -> fetchFrom(listingStart + page.size, events + page)
                else -> Single.just(events + page)
            }
        }
}

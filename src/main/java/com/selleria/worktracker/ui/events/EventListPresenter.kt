package com.selleria.worktracker.ui.events

import com.selleria.worktracker.io.db.data.EventAllData
import com.selleria.worktracker.io.interactor.GetAllEventsAllDataInteractor
import com.selleria.worktracker.io.interactor.SyncAllEventsMyInteractor

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The list reads the employee's events from the database; syncEvents refreshes them from eventsmy,
 * and the database change reaches the list through loadEvents.
 */
class EventListPresenter(
        private val allEventsAllDataInteractor: GetAllEventsAllDataInteractor,
        private val syncAllEventsMyInteractor: SyncAllEventsMyInteractor
) {

    /**
     * Ordered by start date, delivered on the main thread.
     */
    fun loadEvents(): Flowable<List<EventAllData>> =
            allEventsAllDataInteractor.getData(GetAllEventsAllDataInteractor.Params(null))
                    .map { events -> events.sortedBy { it.event.dateFrom } }
                    .observeOn(AndroidSchedulers.mainThread())

    fun syncEvents() {
        syncAllEventsMyInteractor.syncAll()
    }
}

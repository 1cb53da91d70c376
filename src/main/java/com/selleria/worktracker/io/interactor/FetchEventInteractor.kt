package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.retrofit.Api
import com.selleria.worktracker.io.retrofit.data.EventResponse
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import io.reactivex.Single

/**
 * Fetches an event, whether or not the employee works on it, with the employee's timesheets on it.
 */
class FetchEventInteractor(private val api: Api) {

    class Params(val eventId: Long)

    fun single(params: Params): Single<NetworkResult<EventResponse>> =
        api.event(params.eventId).toNetworkResult().ioToMain()
}

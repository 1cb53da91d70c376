package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.mapper.toApiDate
import com.selleria.worktracker.io.retrofit.Api
import com.selleria.worktracker.io.retrofit.data.EventResponse
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import io.reactivex.Single

/**
 * Fetches one page of the open events between the dates (no end date: all from dateFrom on) with
 * a shift in one of the substatuses' periods and roles (none given: any).
 */
class FetchEventsInteractor(private val api: Api) {

    class Params(
        val dateFrom: Long,
        val dateTo: Long?,
        val substatusHandles: List<String>,
        val roleIds: List<Long>,
        val listingStart: Int
    )

    fun single(params: Params): Single<NetworkResult<List<EventResponse>>> =
        api.events(params.dateFrom.toApiDate(), params.dateTo?.toApiDate(), params.substatusHandles, params.roleIds,
            params.listingStart)
            .toNetworkResult()
            .ioToMain()
}

package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.db.data.Availability
import com.selleria.worktracker.io.mapper.toApiDate
import com.selleria.worktracker.io.retrofit.Api
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import io.reactivex.Single
import okhttp3.ResponseBody

/**
 * Saves the availability of the days from dateFrom to dateTo; a missing substatus is sent empty.
 */
class UpdateAvailabilityInteractor(private val api: Api) {

    class Params(val availability: Availability)

    fun single(params: Params): Single<NetworkResult<ResponseBody>> = with(params.availability) {
        api.availabilityUpload(dateFrom.toApiDate(), dateTo.toApiDate(), availabilityState, availabilitySubstatus.orEmpty())
            .toNetworkResult()
            .ioToMain()
    }
}

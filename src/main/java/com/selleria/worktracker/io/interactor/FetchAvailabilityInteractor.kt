/*
 * Fetches availability, wraps the response as a NetworkResult and, when the result is successful
 * and has a body, writes it to the database before the caller receives the result.
 */
package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.mapper.AvailabilityMapper
import com.selleria.worktracker.io.mapper.toApiDate
import com.selleria.worktracker.io.retrofit.Api
import com.selleria.worktracker.io.retrofit.data.AvailabilityResponse
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import io.reactivex.Single
import java.util.Calendar

/**
 * Fetches the employee's availability from dateFrom on (by default from the first day of the last
 * month) and puts it in place of the stored one.
 */
class FetchAvailabilityInteractor(
    private val api: Api,
    private val db: RoomDB,
    private val mapper: AvailabilityMapper
) {

    class Params(val dateFrom: Long?)

    fun single(params: Params): Single<NetworkResult<List<AvailabilityResponse>>> {
        /**
         * The month is moved back before the day is set: on 31 March, minus one month gives the
         * last day of February, and day 1 then gives 1 February.
         */
        val dateFrom = params.dateFrom ?: Calendar.getInstance().apply {
            add(Calendar.MONTH, -1)
            set(Calendar.DAY_OF_MONTH, 1)
        }.timeInMillis
        return api.availability(dateFrom.toApiDate())
            .toNetworkResult()
            .doOnSuccess { result ->
                val list = result.data
                if (result.isSuccessful() && list != null) {
                    // Clear and insert share one transaction, so Room observers of the table never
                    // see it empty in between, and a failed insert leaves the old rows in place.
                    db.runInTransaction {
                        db.availabilityDao().clear()
                        db.availabilityDao().insertAvailabilityList(list.map(mapper::map))
                    }
                }
            }
            .ioToMain()
    }
}

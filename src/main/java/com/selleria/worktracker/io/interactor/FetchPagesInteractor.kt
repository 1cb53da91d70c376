/*
 * Fetches the page list as a NetworkResult on every call; nothing is written to the database.
 */
package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.db.data.Page
import com.selleria.worktracker.io.retrofit.Api
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import io.reactivex.Single

class FetchPagesInteractor(private val api: Api) {

    class Params

    fun single(params: Params): Single<NetworkResult<List<Page>>> = api.pageList().toNetworkResult().ioToMain()
}

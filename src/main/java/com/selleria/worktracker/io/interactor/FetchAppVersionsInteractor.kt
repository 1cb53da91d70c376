package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.retrofit.Api
import com.selleria.worktracker.io.retrofit.data.AppVersionResponse
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import io.reactivex.Single

/**
 * The published versions of this app, which the server knows by the name in its user agent.
 */
class FetchAppVersionsInteractor(private val api: Api) {

    class Params

    fun single(params: Params): Single<NetworkResult<List<AppVersionResponse>>> =
        api.appVersions("worktracker").toNetworkResult().ioToMain()
}

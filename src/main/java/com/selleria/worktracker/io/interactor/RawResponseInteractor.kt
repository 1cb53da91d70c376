/*
 * Gives the locations response body unparsed inside a NetworkResult, delivered on the main thread.
 */
package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.retrofit.Api
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import io.reactivex.Single
import okhttp3.ResponseBody

/**
 * The locations as the server sends them, unparsed.
 */
class RawResponseInteractor(private val api: Api) {

    /**
     * Carries nothing; single ignores it.
     */
    class Params

    fun single(params: Params): Single<NetworkResult<ResponseBody>> = api.locations().toNetworkResult().ioToMain()
}

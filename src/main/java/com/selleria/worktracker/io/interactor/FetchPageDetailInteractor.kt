/*
 * Fetches one page's detail by id as a NetworkResult; nothing is stored, so every call goes to the
 * server.
 */
package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.db.data.PageDetail
import com.selleria.worktracker.io.retrofit.Api
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import io.reactivex.Single

class FetchPageDetailInteractor(private val api: Api) {

    class Params(val pageId: Long)

    fun single(params: Params): Single<NetworkResult<PageDetail>> = api.page(params.pageId).toNetworkResult().ioToMain()
}

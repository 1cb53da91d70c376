package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.retrofit.data.NetworkResult
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * Turns an Api call into a NetworkResult that never errors: a transport failure becomes code 0,
 * and an unsuccessful response keeps the message of its error body.
 */
internal fun <T> Single<Response<T>>.toNetworkResult(): Single<NetworkResult<T>> =
    map { response ->
        if (response.isSuccessful) NetworkResult(response)
        else NetworkResult<T>(null, response.code(), NetworkResult.NetworkError(response.errorBody()?.string()), false)
    }.onErrorReturn { NetworkResult(it) }

/**
 * Runs the work on the io scheduler and hands the result to the main thread, where callers
 * update their views.
 */
internal fun <T> Single<T>.ioToMain(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

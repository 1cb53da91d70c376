package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.retrofit.data.NetworkResult
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Data kept in the database and refreshed from the network: getData emits what the database
 * holds, again on each change, together with the state of the refresh it starts.
 */
abstract class DbNetworkInteractor<Params, T> {

    enum class State {
        LOADING, FINISHED, FAILED;

        /** True once the refresh has ended, whether or not it succeeded. */
        val isFinished: Boolean get() = this != LOADING
    }

    class Result<T>(val data: T, val state: State, val error: String? = null)

    protected abstract fun loadFromDb(params: Params): Flowable<T>

    /** Fetches the data and writes it to the database. */
    protected abstract fun fetch(params: Params): Single<out NetworkResult<*>>

    /**
     * While the refresh runs, each database emission comes with LOADING. Once it has ended, the
     * database is read again, so the state that ends it comes with the data it wrote.
     */
    fun getData(params: Params): Flowable<Result<T>> {
        val refresh = fetch(params).cache().toFlowable()
        return loadFromDb(params).map { Result<T>(it, State.LOADING) }
            .takeUntil(refresh)
            .concatWith(refresh.concatMap { result ->
                val state = if (result.isSuccessful()) State.FINISHED else State.FAILED
                loadFromDb(params).map { Result<T>(it, state, result.error?.errorMessage) }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}

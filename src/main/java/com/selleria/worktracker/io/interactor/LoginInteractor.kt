/*
 * Builds a password-grant request with the client id and secret from ApiClientConst and turns the
 * answer into a NetworkResult.
 */
package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.retrofit.Api
import com.selleria.worktracker.io.retrofit.ApiClientConst
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import com.selleria.worktracker.io.retrofit.data.TokenResponse
import io.reactivex.Single

/**
 * Signs in with username and password; the tokens of a successful answer are kept in AuthPrefs.
 */
class LoginInteractor(private val api: Api, private val authPrefs: AuthPrefs) {

    class Params(val username: String, val password: String)

    /**
     * toNetworkResult never errors, so doOnSuccess always runs. It runs on the io scheduler before
     * observeOn, so AuthPrefs already holds the tokens when the caller sees the result. A failed
     * sign-in leaves AuthPrefs untouched.
     */
    fun single(params: Params): Single<NetworkResult<TokenResponse>> =
        api.accessToken("password", "", ApiClientConst.VALUE_OF_CLIENT_ID, ApiClientConst.VALUE_OF_CLIENT_SECRET,
            params.username, params.password)
            .toNetworkResult()
            .doOnSuccess { result -> if (result.isSuccessful()) result.data?.let(authPrefs::setAccessToken) }
            .ioToMain()
}

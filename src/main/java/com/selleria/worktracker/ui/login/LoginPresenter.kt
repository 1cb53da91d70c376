/*
 * Thin layer between the login screen and its data sources: login wraps the credentials in
 * LoginInteractor.Params and returns the interactor's Single unchanged, and isUserLogged reads the
 * authenticated flag from AuthPrefs.
 */
package com.selleria.worktracker.ui.login

import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.interactor.LoginInteractor
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import com.selleria.worktracker.io.retrofit.data.TokenResponse

import io.reactivex.Single

class LoginPresenter(private val loginInteractor: LoginInteractor, private val authPrefs: AuthPrefs) {

    fun login(username: String, password: String): Single<NetworkResult<TokenResponse>> {
        return loginInteractor.single(LoginInteractor.Params(username, password))
    }

    fun isUserLogged(): Boolean {
        return authPrefs.isAuthenticated
    }

}

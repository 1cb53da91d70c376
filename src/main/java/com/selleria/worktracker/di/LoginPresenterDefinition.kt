/*
 * Koin definition function for the login screen presenter, which receives a LoginInteractor and
 * AuthPrefs, both resolved by type from the scope passed to invoke.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.interactor.LoginInteractor
import com.selleria.worktracker.ui.login.LoginPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LoginPresenterDefinition : Function2<Scope, DefinitionParameters, LoginPresenter> {
  override fun invoke(scope: Scope, params: DefinitionParameters): LoginPresenter {
    return LoginPresenter(scope.get<LoginInteractor>(), scope.get<AuthPrefs>())
  }
}

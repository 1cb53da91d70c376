/*
 * Koin definition function that builds an UpdateLocationInteractor from the Api and AuthPrefs,
 * both resolved by type from the scope passed to invoke.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.interactor.UpdateLocationInteractor
import com.selleria.worktracker.io.retrofit.Api
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UpdateLocationDefinition : Function2<Scope, DefinitionParameters, UpdateLocationInteractor> {
  override fun invoke(scope: Scope, params: DefinitionParameters): UpdateLocationInteractor {
    return UpdateLocationInteractor(scope.get<Api>(), scope.get<AuthPrefs>())
  }
}

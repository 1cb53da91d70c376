/*
 * Koin definition function that creates a FetchPageDetailInteractor, whose only dependency, the
 * Retrofit Api, is resolved by type from the scope passed to invoke.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.FetchPageDetailInteractor
import com.selleria.worktracker.io.retrofit.Api
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FetchPageDetailDefinition : Function2<Scope, DefinitionParameters, FetchPageDetailInteractor> {
  override fun invoke(scope: Scope, params: DefinitionParameters): FetchPageDetailInteractor {
    return FetchPageDetailInteractor(scope.get<Api>())
  }
}

/*
 * Koin definition function that creates a FetchPagesInteractor, handing it the Api instance
 * resolved by type from the calling scope.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.FetchPagesInteractor
import com.selleria.worktracker.io.retrofit.Api
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FetchPagesDefinition : Function2<Scope, DefinitionParameters, FetchPagesInteractor> {
  override fun invoke(scope: Scope, params: DefinitionParameters): FetchPagesInteractor {
    return FetchPagesInteractor(scope.get<Api>())
  }
}

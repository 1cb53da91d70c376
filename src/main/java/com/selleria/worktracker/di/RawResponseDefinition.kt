/*
 * Koin definition function that creates a RawResponseInteractor, whose only dependency is the Api
 * resolved by type from the scope.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.RawResponseInteractor
import com.selleria.worktracker.io.retrofit.Api
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RawResponseDefinition : Function2<Scope, DefinitionParameters, RawResponseInteractor> {
  override fun invoke(scope: Scope, params: DefinitionParameters): RawResponseInteractor {
    return RawResponseInteractor(scope.get<Api>())
  }
}

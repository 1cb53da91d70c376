/*
 * Koin definition function that creates an UpdateAvailabilityInteractor, giving it the Api
 * instance resolved by type from the calling scope.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.UpdateAvailabilityInteractor
import com.selleria.worktracker.io.retrofit.Api
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UpdateAvailabilityDefinition : Function2<Scope, DefinitionParameters, UpdateAvailabilityInteractor> {
  override fun invoke(scope: Scope, params: DefinitionParameters): UpdateAvailabilityInteractor {
    return UpdateAvailabilityInteractor(scope.get<Api>())
  }
}

/*
 * Koin definition function that creates a PutTimesheetStatusInteractor, handing it the Api
 * instance resolved by type from the calling scope.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.PutTimesheetStatusInteractor
import com.selleria.worktracker.io.retrofit.Api
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PutTimesheetStatusDefinition : Function2<Scope, DefinitionParameters, PutTimesheetStatusInteractor> {
  override fun invoke(scope: Scope, params: DefinitionParameters): PutTimesheetStatusInteractor {
    return PutTimesheetStatusInteractor(scope.get<Api>())
  }
}

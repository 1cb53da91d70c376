/*
 * Koin definition function that creates a PostFillTimesheetInteractor, giving it the Api instance
 * resolved by type from the calling scope.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.PostFillTimesheetInteractor
import com.selleria.worktracker.io.retrofit.Api
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PostFillTimesheetDefinition : Function2<Scope, DefinitionParameters, PostFillTimesheetInteractor> {
  override fun invoke(scope: Scope, params: DefinitionParameters): PostFillTimesheetInteractor {
    return PostFillTimesheetInteractor(scope.get<Api>())
  }
}

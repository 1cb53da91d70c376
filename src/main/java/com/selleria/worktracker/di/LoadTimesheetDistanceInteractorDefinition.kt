/*
 * Creates a LoadTimesheetDistanceInteractor wrapping the Api resolved from the Koin scope; like
 * FetchAppVersionsInteractorDefinition it needs only Api, and any parameters passed by callers
 * have no effect.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.LoadTimesheetDistanceInteractor
import com.selleria.worktracker.io.retrofit.Api
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoadTimesheetDistanceInteractorDefinition : Function2<Scope, DefinitionParameters, LoadTimesheetDistanceInteractor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LoadTimesheetDistanceInteractor =
            LoadTimesheetDistanceInteractor(scope.get<Api>())
}

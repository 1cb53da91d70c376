/*
 * Builds a LoadEventAllDataInteractor for Koin from four scope-resolved dependencies: the
 * database, an event fetcher and two mappers. Definition parameters are ignored.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.LoadEventAllDataInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoadEventAllDataInteractorDefinition : Function2<Scope, DefinitionParameters, LoadEventAllDataInteractor> {
    /**
     * Koin fails here if any of the four types has no definition.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = LoadEventAllDataInteractor(
		db = scope.get(),
		fetchEventInteractor = scope.get(),
		subrequirementMapper = scope.get(),
		timesheetMapper = scope.get(),
	)
}

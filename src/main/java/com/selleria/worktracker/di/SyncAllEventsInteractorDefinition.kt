/*
 * Builds a SyncAllEventsInteractor for Koin from four scope-resolved dependencies: two fetch
 * interactors, a timesheet mapper and the database. Definition parameters are ignored.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.SyncAllEventsInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SyncAllEventsInteractorDefinition : Function2<Scope, DefinitionParameters, SyncAllEventsInteractor> {
    /**
     * Koin fails here if any of the four types has no definition.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = SyncAllEventsInteractor(
		fetchEventsInteractor = scope.get(),
		fetchOrganizationsInteractor = scope.get(),
		timesheetMapper = scope.get(),
		db = scope.get(),
	)
}

/*
 * Builds a SyncAllEventsMyInteractor for Koin from the scope's fetchEventsMyInteractor and
 * database, and ignores the definition parameters.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.SyncAllEventsMyInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SyncAllEventsMyInteractorDefinition : Function2<Scope, DefinitionParameters, SyncAllEventsMyInteractor> {
    /**
     * Both dependencies are resolved by constructor parameter type, in the order written.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = SyncAllEventsMyInteractor(
		fetchEventsMyInteractor = scope.get(),
		db = scope.get(),
	)
}

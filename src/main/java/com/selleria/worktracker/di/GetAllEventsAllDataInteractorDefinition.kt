/*
 * Builds a GetAllEventsAllDataInteractor for Koin from a database resolved in the given scope, and
 * leaves the definition parameters unused.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.GetAllEventsAllDataInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetAllEventsAllDataInteractorDefinition : Function2<Scope, DefinitionParameters, GetAllEventsAllDataInteractor> {
    /**
     * Each call constructs a new interactor.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = GetAllEventsAllDataInteractor(
		db = scope.get(),
	)
}

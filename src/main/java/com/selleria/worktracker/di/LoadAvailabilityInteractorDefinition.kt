/*
 * Builds a LoadAvailabilityInteractor for Koin from the scope's database and its
 * fetchAvailabilityInteractor, and ignores the definition parameters.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.LoadAvailabilityInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoadAvailabilityInteractorDefinition : Function2<Scope, DefinitionParameters, LoadAvailabilityInteractor> {
    /**
     * Both dependencies are resolved by constructor parameter type, in the order written.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = LoadAvailabilityInteractor(
		db = scope.get(),
		fetchAvailabilityInteractor = scope.get(),
	)
}

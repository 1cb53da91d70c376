/*
 * Builds a GetAllSubrequirementsInteractor for Koin from a database resolved in the given scope,
 * and leaves the definition parameters unused.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.GetAllSubrequirementsInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetAllSubrequirementsInteractorDefinition : Function2<Scope, DefinitionParameters, GetAllSubrequirementsInteractor> {
    /**
     * Each call constructs a new interactor.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = GetAllSubrequirementsInteractor(
		db = scope.get(),
	)
}

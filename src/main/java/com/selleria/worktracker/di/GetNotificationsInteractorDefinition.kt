/*
 * Builds a GetNotificationsInteractor for Koin from a database resolved in the given scope, and
 * leaves the definition parameters unused.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.GetNotificationsInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetNotificationsInteractorDefinition : Function2<Scope, DefinitionParameters, GetNotificationsInteractor> {
    /**
     * Each call constructs a new interactor.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = GetNotificationsInteractor(
		db = scope.get(),
	)
}

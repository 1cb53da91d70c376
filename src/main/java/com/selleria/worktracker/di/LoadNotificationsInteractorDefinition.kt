/*
 * Builds a LoadNotificationsInteractor for Koin from the scope's database and its
 * fetchNotificationsInteractor, and ignores the definition parameters.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.LoadNotificationsInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoadNotificationsInteractorDefinition : Function2<Scope, DefinitionParameters, LoadNotificationsInteractor> {
    /**
     * Both dependencies are resolved by constructor parameter type, in the order written.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = LoadNotificationsInteractor(
		db = scope.get(),
		fetchNotificationsInteractor = scope.get(),
	)
}

/*
 * Builds a LoadEventMyAllDataInteractor for Koin from the scope's database and its
 * fetchEventMyInteractor, and ignores the definition parameters.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.LoadEventMyAllDataInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoadEventMyAllDataInteractorDefinition : Function2<Scope, DefinitionParameters, LoadEventMyAllDataInteractor> {
    /**
     * Both dependencies are resolved by constructor parameter type, in the order written.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = LoadEventMyAllDataInteractor(
		db = scope.get(),
		fetchEventMyInteractor = scope.get(),
	)
}

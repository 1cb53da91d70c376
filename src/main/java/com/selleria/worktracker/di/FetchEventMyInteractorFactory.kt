/*
 * Koin factory that builds a FetchEventMyInteractor; each of the five get calls resolves the type
 * of the constructor parameter in that position, in order.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.FetchEventMyInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FetchEventMyInteractorFactory : Function2<Scope, DefinitionParameters, FetchEventMyInteractor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = FetchEventMyInteractor(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get())
}

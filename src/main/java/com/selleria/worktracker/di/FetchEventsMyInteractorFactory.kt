/*
 * Koin factory that builds a FetchEventsMyInteractor; each of the five get calls resolves the type
 * of the constructor parameter in that position, in order.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.FetchEventsMyInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FetchEventsMyInteractorFactory : Function2<Scope, DefinitionParameters, FetchEventsMyInteractor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = FetchEventsMyInteractor(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get())
}

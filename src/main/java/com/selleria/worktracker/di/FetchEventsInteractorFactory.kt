/*
 * Koin factory that builds a FetchEventsInteractor, obtaining its one dependency from the scope by
 * the constructor parameter's type.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.FetchEventsInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FetchEventsInteractorFactory : Function2<Scope, DefinitionParameters, FetchEventsInteractor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = FetchEventsInteractor(
            scope.get())
}

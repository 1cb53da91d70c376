/*
 * Koin factory that builds a FetchEventInteractor, obtaining its one dependency from the scope by
 * the constructor parameter's type.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.FetchEventInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FetchEventInteractorFactory : Function2<Scope, DefinitionParameters, FetchEventInteractor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = FetchEventInteractor(
            scope.get())
}

/*
 * Koin factory that builds a LoginInteractor, resolving both constructor arguments from the scope
 * by the type each position declares.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.LoginInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoginInteractorFactory : Function2<Scope, DefinitionParameters, LoginInteractor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = LoginInteractor(
            scope.get(),
            scope.get())
}

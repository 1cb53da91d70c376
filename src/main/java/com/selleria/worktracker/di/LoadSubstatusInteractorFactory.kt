/*
 * Koin factory that builds a LoadSubstatusInteractor, resolving both constructor arguments from
 * the scope by the type each position declares.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.LoadSubstatusInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoadSubstatusInteractorFactory : Function2<Scope, DefinitionParameters, LoadSubstatusInteractor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = LoadSubstatusInteractor(
            scope.get(),
            scope.get())
}

/*
 * Creates a FetchAppVersionsInteractor around the Api resolved from the Koin scope, so Api must be
 * resolvable there; ShouldShowNewAppVersionDialogUseCaseDefinition in turn resolves this
 * interactor.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.FetchAppVersionsInteractor
import com.selleria.worktracker.io.retrofit.Api
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FetchAppVersionsInteractorDefinition : Function2<Scope, DefinitionParameters, FetchAppVersionsInteractor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FetchAppVersionsInteractor =
            FetchAppVersionsInteractor(scope.get<Api>())
}

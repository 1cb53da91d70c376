/*
 * Assembles ShouldShowNewAppVersionDialogUseCase from GlobalPrefs and a
 * FetchAppVersionsInteractor, both resolved from the Koin scope. Resolution chains through the
 * interactor, which needs Api, so a missing Api or GlobalPrefs registration makes building the use
 * case fail.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.db.prefs.GlobalPrefs
import com.selleria.worktracker.io.interactor.FetchAppVersionsInteractor
import com.selleria.worktracker.io.usecase.ShouldShowNewAppVersionDialogUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ShouldShowNewAppVersionDialogUseCaseDefinition : Function2<Scope, DefinitionParameters, ShouldShowNewAppVersionDialogUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ShouldShowNewAppVersionDialogUseCase =
            ShouldShowNewAppVersionDialogUseCase(scope.get<GlobalPrefs>(),
                    scope.get<FetchAppVersionsInteractor>())
}

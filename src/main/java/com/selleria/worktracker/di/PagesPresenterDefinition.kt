/*
 * Creates a PagesPresenter for Koin, filling its four constructor arguments from the scope by
 * type, so each needs a registered definition or resolution fails.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.ui.pages.PagesPresenter

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PagesPresenterDefinition : Function2<Scope, DefinitionParameters, PagesPresenter> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PagesPresenter = PagesPresenter(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get()
    )
}

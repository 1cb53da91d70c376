/*
 * Creates an AvailableShiftsPresenter for Koin, resolving each of its four constructor arguments
 * from the scope by the type the constructor expects; a missing definition makes resolution fail.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.ui.availableshifts.AvailableShiftsPresenter

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AvailableShiftsPresenterDefinition :
    Function2<Scope, DefinitionParameters, AvailableShiftsPresenter> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AvailableShiftsPresenter =
        AvailableShiftsPresenter(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
}

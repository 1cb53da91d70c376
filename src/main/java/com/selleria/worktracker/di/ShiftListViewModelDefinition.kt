/*
 * Creates a ShiftListViewModel for Koin, resolving its three constructor arguments from the scope
 * by the parameter types the constructor declares, in constructor order.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.ui.shifts.ShiftListViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ShiftListViewModelDefinition : Function2<Scope, DefinitionParameters, ShiftListViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ShiftListViewModel = ShiftListViewModel(
        scope.get(),
        scope.get(),
        scope.get()
    )
}

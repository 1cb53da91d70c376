/*
 * Koin factory that builds a FillTimesheetViewModel, resolving each of its eight constructor
 * arguments from the scope by declared type, so a new constructor parameter needs another get
 * call.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.ui.timesheet.presenter.FillTimesheetViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FillTimesheetViewModelFactory : Function2<Scope, DefinitionParameters, FillTimesheetViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = FillTimesheetViewModel(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get())
}

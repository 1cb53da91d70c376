/*
 * Koin factory function that builds a BaseViewModel, resolving its one constructor argument from
 * the scope by that parameter's declared type.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.ui.common.BaseViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BaseViewModelFactory : Function2<Scope, DefinitionParameters, BaseViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = BaseViewModel(
            scope.get())
}

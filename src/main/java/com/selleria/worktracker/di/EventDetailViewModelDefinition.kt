/*
 * Creates an EventDetailViewModel for Koin; each of its six constructor arguments is resolved from
 * the scope by the parameter type Kotlin infers at that position.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.ui.events.detail.EventDetailViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EventDetailViewModelDefinition : Function2<Scope, DefinitionParameters, EventDetailViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EventDetailViewModel = EventDetailViewModel(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get()
    )
}

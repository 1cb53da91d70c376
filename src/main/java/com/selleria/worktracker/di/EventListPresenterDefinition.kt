/*
 * Constructs an EventListPresenter from two interactors resolved from the Koin scope, passing
 * GetAllEventsAllDataInteractor first and SyncAllEventsMyInteractor second to match the
 * presenter's constructor order. Each interactor must be registered in that scope, and the
 * parameters are ignored.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.interactor.GetAllEventsAllDataInteractor
import com.selleria.worktracker.io.interactor.SyncAllEventsMyInteractor
import com.selleria.worktracker.ui.events.EventListPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EventListPresenterDefinition : Function2<Scope, DefinitionParameters, EventListPresenter> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EventListPresenter =
            EventListPresenter(scope.get<GetAllEventsAllDataInteractor>(),
                    scope.get<SyncAllEventsMyInteractor>())
}

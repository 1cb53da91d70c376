package com.selleria.worktracker.di

import com.selleria.worktracker.ui.dashboard.DashboardViewModel
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DashboardViewModelDefinition : Function2<Scope, DefinitionParameters, DashboardViewModel> {
    /**
     * Sixteen type-based lookups run from top to bottom. The first type with no registered
     * definition aborts construction, so every listed dependency must resolve from this scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = DashboardViewModel(
		loadAvailabilityInteractor = scope.get(),
		fetchProfileInteractor = scope.get(),
		loadSubstatusInteractor = scope.get(),
		loadNotificationsInteractor = scope.get(),
		updateAvailabilityInteractor = scope.get(),
		fetchOrganizationsInteractor = scope.get(),
		getAllEventsAllDataInteractor = scope.get(),
		syncAllEventsMyInteractor = scope.get(),
		logoutInteractor = scope.get(),
		fetchRolesInteractor = scope.get(),
		fetchPagesInteractor = scope.get(),
		uploadFilledTimesheetsInteractor = scope.get(),
		db = scope.get(),
		authPrefs = scope.get(),
		globalPrefs = scope.get(),
		shouldShowNewAppVersionDialogUseCase = scope.get(),
	)
}

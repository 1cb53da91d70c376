/*
 * Supplies Koin with a way to build DashboardViewModel: each of its sixteen constructor
 * dependencies is resolved from the scope passed in, and the definition parameters are ignored.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.ui.dashboard.DashboardViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * As a Function2 it fits Koin's definition lambda, and each scope.get() infers its type from the
 * named constructor parameter.
 */
internal object DashboardViewModelDefinition : Function2<Scope, DefinitionParameters, DashboardViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = DashboardViewModel(
		availabilityInteractor = scope.get(),
		fetchProfileInteractor = scope.get(),
		substatusInteractor = scope.get(),
		loadNotificationsInteractor = scope.get(),
		updateAvailabilityInteractor = scope.get(),
		fetchOrganizationsInteractor = scope.get(),
		allEventsAllDataInteractor = scope.get(),
		syncAllEventsInteractor = scope.get(),
		logoutInteractor = scope.get(),
		rolesInteractor = scope.get(),
		pagesInteractor = scope.get(),
		uploadFilledTimesheetsInteractor = scope.get(),
		roomDB = scope.get(),
		authPrefs = scope.get(),
		globalPrefs = scope.get(),
		shouldShowNewAppVersionDialog = scope.get(),
	)
}

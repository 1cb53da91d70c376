/*
 * Builds FilledTimesheetMapper with the AuthPrefs resolved from the Koin scope, the same
 * dependency the auth interceptor and DistanceUtils definitions resolve; parameters are unused.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.ui.timesheet.FilledTimesheetMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FilledTimesheetMapperDefinition : Function2<Scope, DefinitionParameters, FilledTimesheetMapper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FilledTimesheetMapper =
            FilledTimesheetMapper(scope.get<AuthPrefs>())
}

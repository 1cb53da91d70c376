/*
 * Builds a new TimesheetMapper per invocation; unlike FilledTimesheetMapperDefinition it resolves
 * neither AuthPrefs nor any other dependency from the scope.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.mapper.TimesheetMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TimesheetMapperDefinition : Function2<Scope, DefinitionParameters, TimesheetMapper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TimesheetMapper = TimesheetMapper()
}

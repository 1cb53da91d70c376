/*
 * Builds a fresh AvailabilityMapper each time it is invoked, needing nothing from the Koin scope
 * or the passed parameters.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.mapper.AvailabilityMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AvailabilityMapperDefinition : Function2<Scope, DefinitionParameters, AvailabilityMapper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AvailabilityMapper = AvailabilityMapper()
}

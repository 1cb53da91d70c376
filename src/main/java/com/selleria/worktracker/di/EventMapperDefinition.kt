/*
 * Returns a newly constructed EventMapper whenever invoked; it depends on nothing in the Koin
 * scope or parameters.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.mapper.EventMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EventMapperDefinition : Function2<Scope, DefinitionParameters, EventMapper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EventMapper = EventMapper()
}

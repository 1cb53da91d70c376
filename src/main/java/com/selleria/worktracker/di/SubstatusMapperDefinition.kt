/*
 * Creates a SubstatusMapper with its no-argument constructor every time it is invoked, independent
 * of scope and parameters.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.mapper.SubstatusMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SubstatusMapperDefinition : Function2<Scope, DefinitionParameters, SubstatusMapper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SubstatusMapper = SubstatusMapper()
}

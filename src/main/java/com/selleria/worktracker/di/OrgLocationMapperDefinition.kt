/*
 * Each invocation returns a newly built OrgLocationMapper; the mapper's constructor takes nothing,
 * so scope and parameters go unused.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.mapper.OrgLocationMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OrgLocationMapperDefinition : Function2<Scope, DefinitionParameters, OrgLocationMapper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OrgLocationMapper = OrgLocationMapper()
}

/*
 * Returns a new SubrequirementMapper on each invocation; nothing is resolved from the Koin scope
 * and the definition parameters are never read.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.mapper.SubrequirementMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SubrequirementMapperDefinition : Function2<Scope, DefinitionParameters, SubrequirementMapper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SubrequirementMapper = SubrequirementMapper()
}

/*
 * Supplies a freshly constructed OrganizationMapper per invocation, taking no dependencies from
 * the Koin scope and ignoring the definition parameters.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.mapper.OrganizationMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OrganizationMapperDefinition : Function2<Scope, DefinitionParameters, OrganizationMapper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OrganizationMapper = OrganizationMapper()
}

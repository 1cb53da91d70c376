/*
 * Produces a new RoleMapper every time Koin invokes it; neither the scope nor any supplied
 * parameters are consulted.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.mapper.RoleMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RoleMapperDefinition : Function2<Scope, DefinitionParameters, RoleMapper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RoleMapper = RoleMapper()
}

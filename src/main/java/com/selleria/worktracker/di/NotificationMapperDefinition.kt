/*
 * Constructs a new NotificationMapper on each call with no dependencies, leaving both the Koin
 * scope and parameters untouched.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.mapper.NotificationMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NotificationMapperDefinition : Function2<Scope, DefinitionParameters, NotificationMapper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NotificationMapper = NotificationMapper()
}

/*
 * Creates DistanceUtils from the AuthPrefs resolved in the given Koin scope, so AuthPrefs must be
 * registered there or resolution fails.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.utils.DistanceUtils
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DistanceUtilsDefinition : Function2<Scope, DefinitionParameters, DistanceUtils> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DistanceUtils =
            DistanceUtils(scope.get<AuthPrefs>())
}

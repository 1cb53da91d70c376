/*
 * Koin definition that hands out FirebaseCrashlytics.getInstance(), the default app's shared
 * instance, instead of constructing a new object.
 */
package com.selleria.worktracker.di

import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FirebaseCrashlyticsFactory : Function2<Scope, DefinitionParameters, FirebaseCrashlytics> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = FirebaseCrashlytics.getInstance()
}

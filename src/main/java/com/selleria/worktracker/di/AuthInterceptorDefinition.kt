/*
 * Koin definition function that builds an AuthInterceptor from the AuthPrefs instance it resolves
 * from the given scope; the definition parameters are never read.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.retrofit.interceptor.AuthInterceptor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AuthInterceptorDefinition : Function2<Scope, DefinitionParameters, AuthInterceptor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthInterceptor =
            AuthInterceptor(scope.get<AuthPrefs>())
}

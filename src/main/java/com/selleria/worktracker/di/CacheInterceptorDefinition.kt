/*
 * Builds a new CacheInterceptor on every invocation; its constructor takes no arguments, so
 * neither the scope nor the parameters are read.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.retrofit.interceptor.CacheInterceptor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CacheInterceptorDefinition : Function2<Scope, DefinitionParameters, CacheInterceptor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CacheInterceptor = CacheInterceptor()
}

/*
 * Creates a UserAgentInterceptor from ApiUtils.userAgent, read on each invocation rather than
 * resolved from the Koin scope, so this definition has no scoped dependencies and ignores
 * parameters.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.retrofit.ApiUtils
import com.selleria.worktracker.io.retrofit.interceptor.UserAgentInterceptor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UserAgentInterceptorDefinition : Function2<Scope, DefinitionParameters, UserAgentInterceptor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserAgentInterceptor =
            UserAgentInterceptor(ApiUtils.userAgent)
}

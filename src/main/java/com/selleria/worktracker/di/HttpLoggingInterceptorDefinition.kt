/*
 * Supplies the HttpLoggingInterceptor that OkHttpClientDefinition adds as a network interceptor;
 * with Level.NONE nothing is logged until the level is raised.
 */
package com.selleria.worktracker.di

import okhttp3.logging.HttpLoggingInterceptor

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HttpLoggingInterceptorDefinition : Function2<Scope, DefinitionParameters, HttpLoggingInterceptor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): HttpLoggingInterceptor =
        HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE)
}

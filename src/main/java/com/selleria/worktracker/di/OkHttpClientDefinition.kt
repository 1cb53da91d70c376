/*
 * Assembles the OkHttpClient from interceptors resolved in the Koin scope, with a disk cache that
 * CacheInterceptor builds from the application Context.
 */
package com.selleria.worktracker.di

import android.content.Context

import com.selleria.worktracker.io.retrofit.interceptor.AuthInterceptor
import com.selleria.worktracker.io.retrofit.interceptor.CacheInterceptor
import com.selleria.worktracker.io.retrofit.interceptor.UserAgentInterceptor

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OkHttpClientDefinition : Function2<Scope, DefinitionParameters, OkHttpClient> {
    /**
     * Application interceptors run in the order added (user agent, then auth, then cache) before
     * any network call. The logging interceptor is a network interceptor, so it sees only requests
     * that actually go over the network, not responses served from the cache.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OkHttpClient = OkHttpClient.Builder()
        .cache(CacheInterceptor.getCache(scope.get<Context>()))
        .addInterceptor(scope.get<UserAgentInterceptor>())
        .addInterceptor(scope.get<AuthInterceptor>())
        .addInterceptor(scope.get<CacheInterceptor>())
        .addNetworkInterceptor(scope.get<HttpLoggingInterceptor>())
        .build()
}

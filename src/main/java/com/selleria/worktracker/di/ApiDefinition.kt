/*
 * Builds the Retrofit implementation of Api, taking Gson and OkHttpClient from the Koin scope, so
 * both must be registered there before this runs.
 */
package com.selleria.worktracker.di

import com.google.gson.Gson
import com.selleria.worktracker.BuildConfig
import com.selleria.worktracker.io.retrofit.Api

import okhttp3.OkHttpClient

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

internal object ApiDefinition : Function2<Scope, DefinitionParameters, Api> {
    /**
     * Each invocation builds a new Retrofit instance. RxJava2CallAdapterFactory lets Api methods
     * return RxJava 2 types, and every relative path resolves against BuildConfig.API_URL.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Api = Retrofit.Builder()
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(scope.get<Gson>()))
        .baseUrl(BuildConfig.API_URL)
        .client(scope.get<OkHttpClient>())
        .build()
        .create(Api::class.java)
}

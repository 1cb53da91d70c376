package com.selleria.worktracker.di

import android.content.Context

import org.koin.core.module.Module
import org.koin.dsl.module

// The application's Koin module: its definitions are those that AppModuleBody registers.
object AppModule {

    fun appModule(context: Context): Module = module(moduleDeclaration = AppModuleBody(context))
}

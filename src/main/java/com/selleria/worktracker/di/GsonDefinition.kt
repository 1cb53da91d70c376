/*
 * Provides a Gson instance built in lenient mode, so JSON read through it tolerates loosely formed
 * input that strict parsing would reject.
 */
package com.selleria.worktracker.di

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GsonDefinition : Function2<Scope, DefinitionParameters, Gson> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Gson = GsonBuilder()
            .setLenient()
            .create()
}

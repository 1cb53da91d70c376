/*
 * Koin definition function that assembles a FetchProfileInteractor from eight scope lookups
 * covering the network Api, two preference stores, the Room database, a substatus mapper, another
 * interactor and Firebase analytics and crash reporting.
 */
package com.selleria.worktracker.di

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.db.prefs.FcmPrefs
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.interactor.FetchProfileInteractor
import com.selleria.worktracker.io.interactor.LoadSubstatusInteractor
import com.selleria.worktracker.io.mapper.SubstatusMapper
import com.selleria.worktracker.io.retrofit.Api
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FetchProfileDefinition : Function2<Scope, DefinitionParameters, FetchProfileInteractor> {
  override fun invoke(scope: Scope, params: DefinitionParameters): FetchProfileInteractor {
    // LoadSubstatusInteractor is itself obtained from the scope, so its own definition runs during
    // this call and must be resolvable without needing a FetchProfileInteractor.
    return FetchProfileInteractor(scope.get<Api>(), scope.get<AuthPrefs>(), scope.get<FcmPrefs>(), scope.get<RoomDB>(), scope.get<SubstatusMapper>(), scope.get<LoadSubstatusInteractor>(), scope.get<FirebaseAnalytics>(), scope.get<FirebaseCrashlytics>())
  }
}

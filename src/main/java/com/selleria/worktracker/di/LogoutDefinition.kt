/*
 * Koin definition function that builds a LogoutInteractor from the Api, the auth and global
 * preference stores and the Room database, resolving each into a local first.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.db.prefs.GlobalPrefs
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.interactor.LogoutInteractor
import com.selleria.worktracker.io.retrofit.Api
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LogoutDefinition : Function2<Scope, DefinitionParameters, LogoutInteractor> {
  override fun invoke(scope: Scope, params: DefinitionParameters): LogoutInteractor {
    // AuthPrefs is resolved before Api, unlike the constructor order
    val prefs = scope.get<AuthPrefs>()
    val api = scope.get<Api>()
    val globalPrefs = scope.get<GlobalPrefs>()
    val db = scope.get<RoomDB>()
    // The locals are passed in constructor order (api, prefs, globalPrefs, db), so reordering the
    // lookups above changes only the order of resolution, not which argument receives which value.
    return LogoutInteractor(api, prefs, globalPrefs, db)
  }
}

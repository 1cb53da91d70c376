/*
 * Koin definition function that builds a FetchRolesInteractor from the Api, the Room database and
 * a RoleMapper, all resolved by type from the scope.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.interactor.FetchRolesInteractor
import com.selleria.worktracker.io.mapper.RoleMapper
import com.selleria.worktracker.io.retrofit.Api
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FetchRolesDefinition : Function2<Scope, DefinitionParameters, FetchRolesInteractor> {
  override fun invoke(scope: Scope, params: DefinitionParameters): FetchRolesInteractor {
    // A missing definition for any of the three types makes this lookup throw.
    return FetchRolesInteractor(scope.get<Api>(), scope.get<RoomDB>(), scope.get<RoleMapper>())
  }
}

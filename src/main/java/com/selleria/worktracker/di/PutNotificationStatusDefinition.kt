/*
 * Koin definition function that builds a PutNotificationStatusInteractor from three scope lookups:
 * the network Api, the Room database and a NotificationMapper.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.interactor.PutNotificationStatusInteractor
import com.selleria.worktracker.io.mapper.NotificationMapper
import com.selleria.worktracker.io.retrofit.Api
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PutNotificationStatusDefinition : Function2<Scope, DefinitionParameters, PutNotificationStatusInteractor> {
  override fun invoke(scope: Scope, params: DefinitionParameters): PutNotificationStatusInteractor {
    // Resolution is by type, so each of these three must have a definition in the Koin modules or
    // the lookup throws here.
    return PutNotificationStatusInteractor(scope.get<Api>(), scope.get<RoomDB>(), scope.get<NotificationMapper>())
  }
}

/*
 * Koin factory that assembles a FetchNotificationsInteractor from the Api, RoomDB and
 * NotificationMapper found in the scope.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.interactor.FetchNotificationsInteractor
import com.selleria.worktracker.io.mapper.NotificationMapper
import com.selleria.worktracker.io.retrofit.Api
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FetchNotificationsInteractorFactory : Function2<Scope, DefinitionParameters, FetchNotificationsInteractor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FetchNotificationsInteractor {
        // Each lookup throws if the scope has no matching definition, so a missing Api fails
        // before the database is fetched.
        val api: Api = scope.get()
        val db: RoomDB = scope.get()
        val mapper: NotificationMapper = scope.get()
        // Arguments follow the lookup order: api, then db, then mapper.
        return FetchNotificationsInteractor(
                api,
                db,
                mapper)
    }
}

/*
 * Koin factory that assembles a FetchAvailabilityInteractor from the Api, RoomDB and
 * AvailabilityMapper held in the scope.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.interactor.FetchAvailabilityInteractor
import com.selleria.worktracker.io.mapper.AvailabilityMapper
import com.selleria.worktracker.io.retrofit.Api
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FetchAvailabilityInteractorFactory : Function2<Scope, DefinitionParameters, FetchAvailabilityInteractor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FetchAvailabilityInteractor {
        // resolved in this order, then passed in constructor order
        val db: RoomDB = scope.get()
        val api: Api = scope.get()
        val mapper: AvailabilityMapper = scope.get()
        // Api goes first and RoomDB second here, the reverse of the lookup order above.
        return FetchAvailabilityInteractor(
                api,
                db,
                mapper)
    }
}

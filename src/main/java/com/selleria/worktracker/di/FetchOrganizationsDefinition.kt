/*
 * Koin definition function that builds a FetchOrganizationsInteractor by pulling each of its
 * collaborators out of the scope it is invoked with.
 */
package com.selleria.worktracker.di

import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.interactor.FetchOrganizationsInteractor
import com.selleria.worktracker.io.mapper.OrgLocationMapper
import com.selleria.worktracker.io.mapper.OrganizationMapper
import com.selleria.worktracker.io.retrofit.Api
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FetchOrganizationsDefinition : Function2<Scope, DefinitionParameters, FetchOrganizationsInteractor> {
  override fun invoke(scope: Scope, params: DefinitionParameters): FetchOrganizationsInteractor {
    // Each scope.get resolves by type, so Api, RoomDB and both mappers must be declared in the
    // Koin modules or this call throws.
    return FetchOrganizationsInteractor(scope.get<Api>(), scope.get<RoomDB>(), scope.get<OrganizationMapper>(), scope.get<OrgLocationMapper>())
  }
}

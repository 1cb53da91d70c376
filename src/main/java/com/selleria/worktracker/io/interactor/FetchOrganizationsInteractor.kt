/*
 * Fetches organizations by id, or all of them, and on a successful result with a body rewrites the
 * organization and location tables in one transaction through store, before the result is passed
 * on.
 */
package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.mapper.OrgLocationMapper
import com.selleria.worktracker.io.mapper.OrganizationMapper
import com.selleria.worktracker.io.retrofit.Api
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import com.selleria.worktracker.io.retrofit.data.OrganizationResponse
import io.reactivex.Single

/**
 * Fetches organizations with their locations, those with the given ids or all, and stores them:
 * all of them in place of the stored ones, some of them in place of their stored versions.
 */
class FetchOrganizationsInteractor(
    private val api: Api,
    private val db: RoomDB,
    private val organizationMapper: OrganizationMapper,
    private val orgLocationMapper: OrgLocationMapper
) {

    class Params(val organizationIds: List<Long>?)

    fun single(params: Params): Single<NetworkResult<List<OrganizationResponse>>> {
        val ids = params.organizationIds
        return (if (ids == null) api.organizations() else api.organization(ids))
            .toNetworkResult()
            .doOnSuccess { result ->
                val list = result.data
                if (result.isSuccessful() && list != null) store(list, ids != null)
            }
            .ioToMain()
    }

    private fun store(list: List<OrganizationResponse>, keepOthers: Boolean) = db.runInTransaction {
        val fetchedIds = list.map { it.organization_id }
        val organizations = db.organizationDao()
        val locations = db.orgLocationDao()
        // On a partial fetch, stored rows of organizations that were not fetched are kept. Stored
        // ids 1, 2, 3 and fetched [2] keep 1 and 3, then insert 1, 3 and the new 2; the stored
        // locations of 2 give way to the fetched ones.
        val keptOrganizations = if (keepOthers) organizations.getAllOrganizationsRaw().filter { it.id !in fetchedIds } else emptyList()
        val keptLocations = if (keepOthers) locations.getAllOrgLocationsRaw().filter { it.organizationId !in fetchedIds } else emptyList()
        // Both tables are emptied and refilled in the same transaction, so readers see either the
        // old set or the new one, never an empty table.
        organizations.clear()
        locations.clear()
        organizations.insertOrganizationList(keptOrganizations + list.map(organizationMapper::map))
        locations.insertOrgLocationList(keptLocations + list.flatMap { it.org_locations.orEmpty() }.map(orgLocationMapper::map))
    }
}

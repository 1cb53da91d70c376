/*
 * Fetches all roles, narrows them to one company when asked, and replaces the stored roles in one
 * transaction when the result is successful and has a body.
 */
package com.selleria.worktracker.io.interactor

import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.mapper.RoleMapper
import com.selleria.worktracker.io.retrofit.Api
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import com.selleria.worktracker.io.retrofit.data.RoleResponse
import io.reactivex.Single

/**
 * Fetches the employee's roles (of the given company, or all) and stores them in place of the
 * stored ones.
 */
class FetchRolesInteractor(
    private val api: Api,
    private val db: RoomDB,
    private val roleMapper: RoleMapper
) {

    /**
     * The filter runs on the device, and the request is the same either way: with companyId 5, if
     * roles of companies 5 and 7 come back, only those of 5 are stored and the others are cleared.
     */
    class Params(val companyId: Long?)

    fun single(params: Params): Single<NetworkResult<List<RoleResponse>>> =
        api.roles()
            .toNetworkResult()
            .doOnSuccess { result ->
                val list = result.data
                if (result.isSuccessful() && list != null) {
                    db.runInTransaction {
                        db.rolesDao().clear()
                        db.rolesDao().insertRoleList(list
                            .filter { params.companyId == null || it.companyId == params.companyId }
                            .map(roleMapper::map))
                    }
                }
            }
            .ioToMain()
}

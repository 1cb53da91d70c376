/*
 * Converts a RoleResponse into the stored Role. active is true only for 1, and each minimum-break
 * entry becomes a MinBreak pairing its break length with the minutes worked it applies from.
 */
package com.selleria.worktracker.io.mapper

import com.selleria.worktracker.io.db.data.MinBreak
import com.selleria.worktracker.io.db.data.Role
import com.selleria.worktracker.io.retrofit.data.RoleResponse

class RoleMapper {

    fun map(response: RoleResponse) = Role(
        id = response.tmRoleId,
        companyId = response.companyId,
        name = response.name,
        active = response.active == 1,
        positions = response.positions,
        minBreaks = response.minBreaksMins.map { MinBreak(minBreak = it.minBreakMins, timeInWork = it.minsFrom) }
    )
}

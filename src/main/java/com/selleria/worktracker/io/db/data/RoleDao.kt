/*
 * Room data-access methods for the role table, shaped like the organization and location DAOs,
 * with reactive and one-time reads, a full clear, and single or batch inserts.
 */
package com.selleria.worktracker.io.db.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import io.reactivex.Flowable

@Dao
interface RoleDao {
    @Query("SELECT * FROM role")
    fun getAllRoles(): Flowable<List<Role>>

    @Query("SELECT * FROM role")
    fun getAllRolesRaw(): List<Role>

    @Query("SELECT * FROM role WHERE id = :id")
    fun getRoleById(id: Long): Flowable<Role>

    @Query("DELETE FROM role")
    fun clear()

    @Insert
    fun insertRole(role: Role)

    /**
     * The batch runs in one transaction with the default abort strategy, so a duplicate id rolls
     * back the whole list.
     */
    @Insert
    fun insertRoleList(roleList: List<Role>)
}

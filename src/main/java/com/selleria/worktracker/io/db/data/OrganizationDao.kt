/*
 * Room data-access methods for the organization table; the Flowable queries emit again after each
 * table change, and the Raw query reads once synchronously.
 */
package com.selleria.worktracker.io.db.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import io.reactivex.Flowable

@Dao
interface OrganizationDao {
    @Query("SELECT * FROM organization")
    fun getAllOrganizations(): Flowable<List<Organization>>

    @Query("SELECT * FROM organization")
    fun getAllOrganizationsRaw(): List<Organization>

    /**
     * While no row has this id, the Flowable emits nothing rather than null.
     */
    @Query("SELECT * FROM organization WHERE id = :id")
    fun getOrganizationById(id: Long): Flowable<Organization>

    @Query("DELETE FROM organization")
    fun clear()

    @Insert
    fun insertOrganization(organization: Organization)

    @Insert
    fun insertOrganizationList(organizationList: List<Organization>)
}

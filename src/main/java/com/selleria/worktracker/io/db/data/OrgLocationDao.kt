/*
 * Room data-access methods for the org_location table: Flowable queries emit again whenever the
 * table changes, while Raw variants return a one-time snapshot synchronously.
 */
package com.selleria.worktracker.io.db.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import io.reactivex.Flowable

@Dao
interface OrgLocationDao {
    @Query("SELECT * FROM org_location")
    fun getAllOrgLocations(): Flowable<List<OrgLocation>>

    @Query("SELECT * FROM org_location")
    fun getAllOrgLocationsRaw(): List<OrgLocation>

    @Query("SELECT * FROM org_location WHERE id = :id")
    fun getOrgLocationById(id: Long): Flowable<OrgLocation>

    @Query("DELETE FROM org_location")
    fun clear()

    /**
     * With the default abort conflict strategy, an id already stored makes this insert fail.
     */
    @Insert
    fun insertOrgLocation(orgLocation: OrgLocation)

    @Insert
    fun insertOrgLocationList(orgLocationList: List<OrgLocation>)
}

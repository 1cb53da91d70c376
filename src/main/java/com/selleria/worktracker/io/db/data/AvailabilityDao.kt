/*
 * Writes Availability rows, replacing any row with the same id, and reads them as Flowables that
 * Room reruns whenever the Availability table changes. The by-id stream emits nothing while no row
 * matches.
 */
package com.selleria.worktracker.io.db.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Flowable

@Dao
interface AvailabilityDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAvailability(availability: Availability)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAvailabilityList(availabilities: List<Availability>)

    @Query("DELETE FROM Availability")
    fun clear()

    @Query("SELECT * FROM Availability")
    fun getAllAvailability(): Flowable<List<Availability>>

    @Query("SELECT * FROM Availability WHERE id = :id")
    fun getAvailabilityById(id: Long): Flowable<Availability>
}

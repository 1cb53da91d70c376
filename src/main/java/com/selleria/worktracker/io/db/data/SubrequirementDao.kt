/*
 * Declares the writes for Subrequirement rows. clearAndInsertList combines deleteByEvent and the
 * list insert in one transaction, and deleteByMissingEvents removes the rows of events that are
 * not in a given id list.
 */
package com.selleria.worktracker.io.db.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface SubrequirementDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSubrequirementList(list: List<Subrequirement>)

    /**
     * Replaces the subrequirements of one event with the given list.
     */
    @Transaction
    fun clearAndInsertList(list: List<Subrequirement>, eventId: Long) {
        // Delete first: if the new rows carry this eventId, deleting after inserting would remove
        // them too.
        deleteByEvent(eventId)
        insertSubrequirementList(list)
    }

    @Query("DELETE FROM Subrequirement")
    fun clear()

    @Query("DELETE FROM Subrequirement WHERE subrequirement_eventId = :eventId")
    fun deleteByEvent(eventId: Long)

    @Query("DELETE FROM Subrequirement WHERE subrequirement_eventId NOT IN (:eventIds)")
    fun deleteByMissingEvents(eventIds: List<Long>)
}

/*
 * Declares Timesheet storage: REPLACE inserts, deletes of the whole table or of one event's rows,
 * and reads. clearAndInsertList runs its delete and insert in one transaction.
 */
package com.selleria.worktracker.io.db.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Flowable

@Dao
interface TimesheetDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTimesheet(timesheet: Timesheet)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTimesheetList(list: List<Timesheet>)

    /**
     * Replaces the timesheets of one event with the given list.
     */
    @Transaction
    fun clearAndInsertList(list: List<Timesheet>, eventId: Long) {
        // Delete first, since inserting first would also remove any new timesheet carrying this
        // eventId.
        deleteByEvent(eventId)
        insertTimesheetList(list)
    }

    @Query("DELETE FROM Timesheet")
    fun clear()

    @Query("DELETE FROM Timesheet WHERE eventId = :eventId")
    fun deleteByEvent(eventId: Long)

    @Query("SELECT * FROM Timesheet")
    fun getAllTimesheets(): Flowable<List<Timesheet>>

    @Query("SELECT * FROM Timesheet WHERE timesheet_id = :id")
    fun getTimesheetById(id: Long): Flowable<Timesheet>

    /**
     * This is not a Flowable: it runs once on the calling thread and returns null when no
     * timesheet has this subrequirementId.
     */
    @Query("SELECT * FROM Timesheet WHERE subrequirementId = :subrequirementId")
    fun getTimesheetBySubrequirementId(subrequirementId: Long): Timesheet?

    @Query("DELETE FROM Timesheet WHERE eventId NOT IN (:eventIds)")
    fun deleteByMissingEvents(eventIds: List<Long>)
}

package com.selleria.worktracker.io.db.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Flowable

/**
 * Every read filters by employee_id, so rows from several employees can share this table. Room
 * re-emits the Flowable queries whenever the table changes. With REPLACE, a row with the same id
 * is deleted and reinserted, and the insert returns its row id.
 */
@Dao
interface FilledTimesheetDao {

    /**
     * Insert a filled_timesheet into the database. If the filled timesheet already exists, replace it.
     *
     * @param filledTimesheet the filled timesheet to be inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFilledTimesheet(filledTimesheet: FilledTimesheet): Long

    /**
     * Get filled timesheets that have not been uploaded yet.
     *
     */
    @Query("SELECT * FROM filled_timesheets WHERE employee_id = :employeeId AND uploaded = FALSE ORDER BY time_to DESC")
    fun getUnuploadedFilledTimesheets(employeeId: Long): Flowable<List<FilledTimesheet>>

    /**
     * Get a filled timesheet by ID.
     *
     * @param id the id of the filled timesheet to get.
     * @return the filled timesheets with the given id.
     */
    @Query("SELECT * FROM filled_timesheets WHERE id = :id AND employee_id = :employeeId")
    fun getFilledTimesheetById(id: Long, employeeId: Long): Flowable<FilledTimesheet>

    /**
     * Get a filled timesheet by timesheet ID.
     *
     * @param id the id of the timesheet that the filled timesheet belongs to.
     * @return the filled timesheet with the given id, or null when none is stored yet.
     */
    @Query("SELECT * FROM filled_timesheets WHERE timesheet_id = :id AND employee_id = :employeeId")
    fun getFilledTimesheetByTimesheetId(id: Long, employeeId: Long): FilledTimesheet?

    /**
     * Get all filled timesheets.
     */
    @Query("SELECT * FROM filled_timesheets WHERE employee_id = :employeeId ORDER BY time_to DESC")
    fun getAllFilledTimesheets(employeeId: Long): Flowable<List<FilledTimesheet>>

    /**
     * Deletes the rows of every employee, uploaded or not, because no employee_id filter applies.
     */
    @Query("DELETE FROM filled_timesheets")
    fun clear()
}

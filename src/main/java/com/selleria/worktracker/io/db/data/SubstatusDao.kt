/*
 * Declares Substatus storage. Inserts replace any row with the same handle, clear empties the
 * table, and both reads are Flowables that follow changes to the table.
 */
package com.selleria.worktracker.io.db.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Flowable

@Dao
interface SubstatusDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSubstatus(substatus: Substatus)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSubstatusList(list: List<Substatus>)

    @Query("DELETE FROM Substatus")
    fun clear()

    @Query("SELECT * FROM Substatus")
    fun getAllSubstatuses(): Flowable<List<Substatus>>

    @Query("SELECT * FROM Substatus WHERE handle = :handle")
    fun getSubstatusByHandle(handle: String): Flowable<Substatus>
}

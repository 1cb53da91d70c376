package com.selleria.worktracker.io.db.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Flowable

@Dao
interface EventDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertEvent(event: Event)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertEventList(list: List<Event>)

    @Query("DELETE FROM Event")
    fun clear()

    @Query("DELETE FROM Event WHERE event_id NOT IN (:eventIds)")
    fun deleteByMissingEvents(eventIds: List<Long>)

    /**
     * Emits again whenever an event or any of its related tables changes.
     */
    @Transaction
    @Query("SELECT * FROM Event")
    fun getAllEventsAllData(): Flowable<List<EventAllData>>

    /**
     * An empty list while the event is not stored.
     */
    @Transaction
    @Query("SELECT * FROM Event WHERE event_id = :id")
    fun getEventAllDataById(id: Long): Flowable<List<EventAllData>>
}

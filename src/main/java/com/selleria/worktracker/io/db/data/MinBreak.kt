/*
 * Maps the min_break and time_in_work columns and has no @Entity, so it defines no table of its
 * own.
 */
package com.selleria.worktracker.io.db.data

import androidx.room.ColumnInfo

data class MinBreak(
    @ColumnInfo(name = "min_break")
    val minBreak: Int,
    @ColumnInfo(name = "time_in_work")
    val timeInWork: Int
)

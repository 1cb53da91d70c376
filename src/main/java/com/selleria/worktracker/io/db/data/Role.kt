/*
 * Room entity for the role table, keyed by id; the positions and minBreaks lists need Room type
 * converters to be stored.
 */
package com.selleria.worktracker.io.db.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "role")
data class Role(
    @PrimaryKey val id: Long,
    val companyId: Long,
    val name: String,
    val active: Boolean,
    val positions: List<String>,
    val minBreaks: List<MinBreak>
)

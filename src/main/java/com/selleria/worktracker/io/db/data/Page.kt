/*
 * Room entity for the pages table, keyed by id, with modified kept as a String.
 */
package com.selleria.worktracker.io.db.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pages")
data class Page(
    @PrimaryKey val id: Long,
    val name: String,
    val promote: Int,
    val modified: String
)

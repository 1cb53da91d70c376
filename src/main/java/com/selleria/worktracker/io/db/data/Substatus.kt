package com.selleria.worktracker.io.db.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An availability substatus of the company, keyed by its handle. color is an ARGB colour.
 */
@Entity
data class Substatus(
    @PrimaryKey val handle: String,
    val name: String,
    val includeHandles: List<String>,
    val color: Int
)

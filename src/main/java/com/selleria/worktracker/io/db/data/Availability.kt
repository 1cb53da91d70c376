package com.selleria.worktracker.io.db.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One availability entry of an employee. Dates are epoch milliseconds; availabilityState is the
 * lowercase state name and availabilitySubstatus the handle of a Substatus, if any.
 */
@Entity
data class Availability(
    @PrimaryKey val id: Long,
    val companyId: Long,
    val employeeId: Long,
    var dateFrom: Long = 0L,
    var dateTo: Long = 0L,
    var availabilityState: String = "",
    var availabilitySubstatus: String? = null,
    val notes: String = "",
    val created: Long = 0L,
    val modified: Long = 0L
)

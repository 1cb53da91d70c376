/*
 * Converts an AvailabilitySubstatus into the stored Substatus, parsing its colour text into an
 * Android colour int and treating missing includeHandles as empty.
 */
package com.selleria.worktracker.io.mapper

import android.graphics.Color
import com.selleria.worktracker.io.db.data.Substatus
import com.selleria.worktracker.io.retrofit.data.AvailabilitySubstatus

/**
 * Color.parseColor throws IllegalArgumentException on text it cannot parse, which ends the
 * mapping.
 */
class SubstatusMapper {

    /** The colour comes as "#RRGGBB" (or "#AARRGGBB"). */
    fun map(response: AvailabilitySubstatus) = Substatus(
        handle = response.handle,
        name = response.name,
        includeHandles = response.includeHandles.orEmpty(),
        color = Color.parseColor(response.color)
    )
}

package com.selleria.worktracker.utils

import com.selleria.worktracker.io.db.data.LengthUnits
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import java.util.Locale

/**
 * Distances in the length units of the employee's company.
 */
class DistanceUtils(private val authPrefs: AuthPrefs) {

    /** A distance in metres, e.g. 5250.0 as "5.3 km" for a metric company. */
    fun toFormattedDistance(distance: Double): String {
        val units = LengthUnits.byName(authPrefs.profileData.lengthUnits)
        return String.format(Locale.US, "%.1f %s", distance / units.metresInUnit, units.shortUnit)
    }
}

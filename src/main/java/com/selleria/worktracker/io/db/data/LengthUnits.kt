/*
 * Distance units, each with its metres per unit and a short label, and byName to resolve a stored
 * name.
 */
package com.selleria.worktracker.io.db.data

enum class LengthUnits(val metresInUnit: Double, val shortUnit: String) {
    METRIC(1000.0, "km"),
    @Suppress("unused")
    IMPERIAL(1609.344, "mi");

    companion object {
        fun byName(name: String?): LengthUnits {
            // A null or unrecognised name falls back to METRIC.
            return when (name) {
                "metric" -> METRIC
                "imperial" -> IMPERIAL
                else -> METRIC
            }
        }
    }
}

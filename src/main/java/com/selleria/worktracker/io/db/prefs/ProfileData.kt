package com.selleria.worktracker.io.db.prefs

/**
 * The signed-in employee's profile as AuthPrefs keeps it. A position of 0,0 means none is set.
 */
data class ProfileData(
    val employeeId: Long = 0L,
    val companyId: Long = 0L,
    val forename: String = "",
    val surname: String = "",
    val imageUrl: String = "",
    val companyLogoUrl: String = "",
    val companyPhoneNumber: String = "",
    val companyLat: Float = 0f,
    val companyLng: Float = 0f,
    val mapLat: Float = 0f,
    val mapLng: Float = 0f,
    val travelDistance: Int = 0,
    val requireEditLocation: Boolean = false,
    val lengthUnits: String? = null,
    val displayFillTimesheet: Boolean = false
)

/*
 * Reads and writes one preference store that AuthPrefs.clear does not empty; every property goes
 * straight to SharedPreferences and saves with asynchronous apply.
 */
package com.selleria.worktracker.io.db.prefs

import android.content.Context

/**
 * Settings of the app that outlive a session; read pages are kept per employee.
 */
class GlobalPrefs(ctx: Context) {
    private val prefs = ctx.getSharedPreferences("global_prefs", Context.MODE_PRIVATE)

    var availabilityHintDisplayed: Boolean
        get() = prefs.getBoolean(KEY_AVAILABILITY_HINT, false)
        set(value) = prefs.edit().putBoolean(KEY_AVAILABILITY_HINT, value).apply()

    var isLocationWarningShowed: Boolean
        get() = prefs.getBoolean(KEY_LOCATION_WARNING, false)
        set(value) = prefs.edit().putBoolean(KEY_LOCATION_WARNING, value).apply()

    /** The newest app version that the new-version dialog has been shown for. */
    var newAppVersionShown: String?
        get() = prefs.getString(KEY_NEW_APP_VERSION, null)
        set(value) = prefs.edit().putString(KEY_NEW_APP_VERSION, value).apply()

    /**
     * Loads the employee's set, adds the page and writes the set back under a key that ends in the
     * employee id, so employee 42 and employee 7 keep separate sets; a page read twice is kept
     * once.
     */
    fun readPage(employeeId: Long, pageId: Long) {
        val pages = getReadPages(employeeId) + pageId
        prefs.edit().putStringSet(KEY_READ_PAGES + employeeId, pages.map { it.toString() }.toSet()).apply()
    }

    /**
     * Ids are kept as decimal strings because preferences store only string sets; an employee with
     * nothing stored gets an empty set.
     */
    fun getReadPages(employeeId: Long): Set<Long> =
        prefs.getStringSet(KEY_READ_PAGES + employeeId, null)?.map { it.toLong() }?.toSet() ?: emptySet()

    private companion object {
        const val KEY_AVAILABILITY_HINT = "availability_hint_displayed"
        const val KEY_LOCATION_WARNING = "location_warning_showed"
        const val KEY_READ_PAGES = "read_pages_"
        const val KEY_NEW_APP_VERSION = "new_app_version_shown"
    }
}

/*
 * Fetches the version list and picks the newest version already live. That version is compared
 * with the running build and with the last version shown, which GlobalPrefs records.
 */
package com.selleria.worktracker.io.usecase

import com.selleria.worktracker.BuildConfig
import com.selleria.worktracker.io.db.prefs.GlobalPrefs
import com.selleria.worktracker.io.interactor.FetchAppVersionsInteractor
import com.selleria.worktracker.io.mapper.toMillis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * True once for each published version newer than this app's: the first time it is asked after
 * that version went live.
 */
class ShouldShowNewAppVersionDialogUseCase(
    private val globalPrefs: GlobalPrefs,
    private val fetchAppVersionsInteractor: FetchAppVersionsInteractor
) {

    suspend operator fun invoke(): Boolean {
        // blockingGet waits on the IO dispatcher, so the caller's thread is not held.
        val result = withContext(Dispatchers.IO) {
            fetchAppVersionsInteractor.single(FetchAppVersionsInteractor.Params()).blockingGet()
        }
        // A version with a missing live date counts as live, since toMillis gives 0.
        val newest = result.data.orEmpty()
            .filter { it.published_live.toMillis() <= System.currentTimeMillis() }
            .map { it.name }
            .maxWithOrNull(Comparator { a, b -> compareVersions(a, b) })
        // A failed fetch, no live version, a version not newer than this build, or one already
        // shown all give false.
        if (!result.isSuccessful() || newest == null || compareVersions(newest, BuildConfig.VERSION_NAME) <= 0 ||
            newest == globalPrefs.newAppVersionShown) {
            return false
        }
        // Recording the version before returning true is what limits the dialog to one showing.
        globalPrefs.newAppVersionShown = newest
        return true
    }

    /** Compares dotted versions number by number: "1.2.0" is newer than "1.1.10". */
    private fun compareVersions(a: String, b: String): Int {
        // Non-numeric parts count as 0, and the shorter version is padded with 0, so 1.2 equals
        // 1.2.0.
        val x = a.split(".").map { it.toIntOrNull() ?: 0 }
        val y = b.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }
}

/*
 * Checks AuthPrefs on the Robolectric application: the token lifecycle from empty through sign-in,
 * an already expired token and clear. It also checks the force-logout flag, both as a flow and as
 * a value a new instance reads back.
 */
package com.selleria.worktracker.io.db.prefs

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.selleria.worktracker.io.retrofit.data.TokenResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthPrefsTest {
    private val prefs = AuthPrefs(ctx = RuntimeEnvironment.getApplication())

    @Test
    fun sessionExpiresAndLogoutClearsIt() {
        assertFalse(prefs.isAuthenticated)
        prefs.setAccessToken(TokenResponse("Bearer", 3600, "access", "refresh"))
        assertTrue(prefs.isAuthenticated)
        assertFalse(prefs.isSessionExpired)
        assertEquals("refresh", prefs.refreshToken)
        // An expiry of 0 seconds makes the session count as expired at once, while the new tokens
        // still replace the old ones.
        prefs.setAccessToken(TokenResponse("Bearer", 0, "access2", "refresh2"))
        assertTrue(prefs.isSessionExpired)
        assertEquals("access2", prefs.authToken)
        prefs.clear()
        assertFalse(prefs.isAuthenticated)
    }

    @Test
    fun forceLogoutFlowEmitsChange() {
        val values = mutableListOf<Boolean>()
        runBlocking {
            // Unconfined starts collecting at once on this thread, so the current false is taken
            // before the flag is set. take(2) ends the job after the change.
            val job = launch(Dispatchers.Unconfined) { prefs.observeForceLogout().take(2).toList(values) }
            prefs.forceLogout = true
            job.join()
        }
        assertEquals(listOf(false, true), values)
        // A new instance, as after a restart, reads the flag back.
        assertTrue(AuthPrefs(ctx = RuntimeEnvironment.getApplication()).forceLogout)
    }
}

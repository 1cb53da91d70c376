/*
 * Drives sign-in, the kept session, the forced return to login and logout through the real
 * activities under Robolectric. It checks the results in AuthPrefs, the Room database, toasts and
 * the server's replies. Objects come from the global Koin context through get(). The signIn helper
 * chains openLogin, type, a button click and started(), then builds the dashboard from the intent
 * the login screen fired. Every test relies on setUp reaching TestServer.server first and on
 * tearDown closing the database and stopping Koin afterwards.
 */
package com.selleria.worktracker.ui.login

import android.app.Activity
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.google.android.material.navigation.NavigationView
import com.selleria.worktracker.R
import com.selleria.worktracker.TestServer
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.retrofit.Api
import com.selleria.worktracker.ui.dashboard.DashboardActivity
import com.selleria.worktracker.ui.timesheet.FillTimesheet
import com.selleria.worktracker.ui.timesheet.FilledTimesheetMapper
import com.selleria.worktracker.waitFor
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Jobs 2, 3 and 8 through the screens, as the app joins them, against the REST server stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginSessionLogoutTest {

    /**
     * Resolves T from the global Koin context, the same graph the app's activities use, so it only
     * works between app start and the stopKoin call in tearDown.
     */
    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    /**
     * This is a getter, not a stored field, so each read resolves AuthPrefs again from whatever
     * Koin context is current.
     */
    private val authPrefs get() = get<AuthPrefs>()

    @Before
    fun setUp() {
        // Reads the property only for its side effect, so the server object exists before any
        // screen or request of the test touches it.
        TestServer.server
    }

    @After
    fun tearDown() {
        // Closes the database while Koin can still hand it out; stopKoin then ends the context, so
        // the next test's app can start a fresh one.
        get<RoomDB>().close()
        stopKoin()
    }

    /**
     * nextStartedActivity takes the intent off Robolectric's queue, so the also block keeps it;
     * checking a second time would give null.
     */
    private fun started(activity: Activity): Intent {
        var next: Intent? = null
        waitFor("the next screen") { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /**
     * setup() runs the activity through create, start and resume. A null intent gives the activity
     * Robolectric's default intent.
     */
    private fun openLogin(intent: Intent? = null) = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()

    /**
     * apply returns the activity itself, so a click or lookup can follow directly in the same
     * expression.
     */
    private fun LoginActivity.type(username: String, password: String) = apply {
        findViewById<EditText>(R.id.loginUsername).setText(username)
        findViewById<EditText>(R.id.loginPassword).setText(password)
    }

    /** Signs in on the login screen and opens the dashboard it starts. */
    private fun signIn(): ActivityController<DashboardActivity> {
        val login = openLogin().type("anna.worker", "shift2work")
        login.findViewById<android.view.View>(R.id.loginButton).performClick()
        val next = started(login)
        // Checks the target class first, then builds the dashboard from this same intent so it
        // gets whatever extras login put in it.
        assertEquals(DashboardActivity::class.java.name, next.component?.className)
        assertTrue(login.isFinishing)
        // Returns the controller rather than the activity, so a test can drive the lifecycle, as
        // the refresh test does with pause and resume.
        return Robolectric.buildActivity(DashboardActivity::class.java, next).setup()
    }

    @Test
    fun loginKeepsTheTokensOpensTheDashboardAndIsSkippedWhenSignedIn() {
        signIn()
        assertTrue(authPrefs.isAuthenticated)
        assertFalse(authPrefs.refreshToken.isNullOrEmpty())

        // With tokens saved by the sign-in above, the login screen forwards to the dashboard and
        // finishes without any typing.
        val again = openLogin()
        assertEquals(DashboardActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
        assertTrue(again.isFinishing)
    }

    @Test
    fun loginRefusesWrongOrEmptyPasswordAndLinksTheForgottenPasswordPage() {
        val login = openLogin().type("anna.worker", "nope")
        // The keyboard's done action on the password field submits the form just as the button
        // does.
        login.findViewById<EditText>(R.id.loginPassword).onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast())

        // Clears the first toast; otherwise the next waitFor would succeed at once on the old
        // text.
        ShadowToast.reset()
        login.type("anna.worker", "").findViewById<android.view.View>(R.id.loginButton).performClick()
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(authPrefs.isAuthenticated)

        // A username with a space and an ampersand must reach the page URL-encoded: the space
        // becomes %20 and & becomes %26. An empty password doesn't block the link.
        login.type("anna worker&co", "").findViewById<android.view.View>(R.id.txtForgottenPassword).performClick()
        val browser = shadowOf(login).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertTrue(browser.dataString!!.endsWith("&fusername=anna%20worker%26co"))
    }

    @Test
    fun refreshRefusedForcesTheShownScreenBackToLogin() {
        val controller = signIn()
        val dashboard = controller.get()
        // The session ends on the server, so the refresh token is refused (400) too.
        assertTrue(get<Api>().deleteAccessToken().blockingGet().isSuccessful)
        // The next request (the dashboard reloads on resume) is refused and refreshed in vain.
        controller.pause().resume()
        // The failed refresh makes the dashboard start the login screen and finish itself.
        val next = started(dashboard)
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        assertTrue(dashboard.isFinishing)

        // The forced logout clears the session; the login screen then stays.
        waitFor("signed out") { !authPrefs.isAuthenticated }
        // Opens login with the intent of the forced logout. With no session left it stays, unlike
        // the skip in the first test.
        assertFalse(openLogin(next).isFinishing)
    }

    @Test
    fun logoutFromTheDrawerUploadsTimesheetsEndsTheSessionAndShowsLogin() {
        val dashboard = signIn().get()
        // The profile sync stores employee 501, the id the DAO query below filters by.
        waitFor("the profile") { authPrefs.profileData.employeeId == 501L }
        val db = get<RoomDB>()
        // Three days back, at 86,400,000 ms a day. The end time adds 28,800,000 ms, which is eight
        // hours.
        val day = System.currentTimeMillis() - 3 * 86_400_000L
        val signature = File.createTempFile("signature", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val form = FillTimesheet(1001L, 3001L, 480L, null, emptyList(), day, day + 28_800_000L, 30, "Steward",
            clientName = "Client", signatureUrl = signature.path, signatureTimestamp = day)
        // Runs the insert on the io scheduler and blocks until it completes, so the row exists
        // before logout starts.
        Single.fromCallable { db.filledTimesheetDao().insertFilledTimesheet(get<FilledTimesheetMapper>().map(form)) }
            .subscribeOn(Schedulers.io()).blockingGet()
        // Keeps the token now, because logout clears AuthPrefs and the server check at the end
        // needs it.
        val token = authPrefs.authToken

        // performIdentifierAction fires the drawer's handler for the logout item as a tap would.
        dashboard.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_logout, 0)
        assertEquals(LoginActivity::class.java.name, started(dashboard).component?.className)
        assertTrue(dashboard.isFinishing)
        // The upload toast shows that the saved timesheet went out before the session ended.
        assertEquals(dashboard.getString(R.string.filled_timesheets_uploaded), ShadowToast.getTextOfLatestToast())
        assertFalse(authPrefs.isAuthenticated)
        // After logout the table holds no filled timesheet for employee 501.
        assertTrue(db.filledTimesheetDao().getAllFilledTimesheets(501L).blockingFirst().isEmpty())
        // DELETE access_token ended the session on the server.
        val call = Request.Builder().url(TestServer.server.url + "api_pages").header("Authorization", "Bearer $token").build()
        // The server answers 403 to the old bearer token.
        assertEquals(403, OkHttpClient().newCall(call).execute().code())
    }
}

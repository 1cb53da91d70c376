/*
 * Resolves the app's Koin graph under Robolectric with TestServer running, and drives presenters
 * and interactors end to end. The tests cover sign-in, profile and availability, event sync,
 * timesheet upload with logout, and token refresh. get looks up the global Koin context, so it
 * works only while that context is started; tearDown closes the database and stops Koin, so each
 * test starts with a new graph. Before each test the Android main scheduler is swapped for
 * trampoline, so blocking calls on the test thread get their results without a looper.
 */
package com.selleria.worktracker.io.interactor

import android.graphics.Color
import com.selleria.worktracker.TestServer
import com.selleria.worktracker.io.db.data.Availability
import com.selleria.worktracker.io.db.data.TimesheetStatus
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.retrofit.data.TokenResponse
import com.selleria.worktracker.io.usecase.ShouldShowNewAppVersionDialogUseCase
import com.selleria.worktracker.ui.common.BaseViewModel
import com.selleria.worktracker.ui.common.calendar.enums.AvailabilityState
import com.selleria.worktracker.ui.dashboard.DashboardViewModel
import com.selleria.worktracker.ui.login.LoginPresenter
import com.selleria.worktracker.ui.pages.PagesPresenter
import com.selleria.worktracker.ui.timesheet.FillTimesheet
import com.selleria.worktracker.ui.timesheet.FilledTimesheetMapper
import com.selleria.worktracker.utils.DistanceUtils
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * The app as App starts it (Koin with AppModule) against the REST server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class InteractorsTest {

    /**
     * Throws if no Koin context is running or if T has no definition.
     */
    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    /**
     * A getter, so every read resolves from the graph that is current at that moment.
     */
    private val authPrefs get() = get<AuthPrefs>()

    /**
     * Formats epoch millis as a day in the default time zone, so two instants compare by calendar
     * day.
     */
    private fun Long.toDay() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(this)

    @Before
    fun setUp() {
        // Read only for the side effect of touching the property; the value is discarded.
        TestServer.server
        // Results the interactors hand to the main thread arrive on the waiting test thread.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        // Puts the main scheduler back so the swap does not carry over to other test classes.
        RxAndroidPlugins.reset()
        get<RoomDB>().close()
        stopKoin()
    }

    /**
     * Blocks for the sign-in result and fails the test unless it succeeded.
     */
    private fun login() =
        assertTrue(get<LoginPresenter>().login("anna.worker", "shift2work").blockingGet().isSuccessful())

    @Test
    fun appStartsAndLoginKeepsTheTokens() {
        // What the screens inject resolves.
        get<DashboardViewModel>(); get<BaseViewModel>(); get<PagesPresenter>(); get<DistanceUtils>(); get<LogoutInteractor>()
        get<FetchEventMyInteractor>(); get<FetchNotificationsInteractor>(); get<PutTimesheetStatusInteractor>()
        get<PutNotificationStatusInteractor>(); get<UpdateLocationInteractor>(); get<GetAllSubrequirementsInteractor>()
        get<LoadSubstatusInteractor>(); get<LoadEventAllDataInteractor>(); get<LoadEventMyAllDataInteractor>()
        get<LoadAvailabilityInteractor>(); get<LoadNotificationsInteractor>(); get<GetAllEventsAllDataInteractor>()
        get<SyncAllEventsMyInteractor>(); get<SyncAllEventsInteractor>(); get<FetchRolesInteractor>()
        get<FetchOrganizationsInteractor>(); get<UploadFilledTimesheetsInteractor>(); get<LoadTimesheetDistanceInteractor>()
        get<RawResponseInteractor>(); get<GetNotificationsInteractor>()

        val presenter = get<LoginPresenter>()
        // A wrong password comes back as a failed result carrying the server's message, not as an
        // exception, and nobody is left signed in.
        val wrong = presenter.login("anna.worker", "nope").blockingGet()
        assertFalse(wrong.isSuccessful())
        assertEquals("Invalid username or password", wrong.error?.errorMessage)
        assertFalse(presenter.isUserLogged())

        login()
        assertTrue(presenter.isUserLogged())
        assertFalse(authPrefs.isSessionExpired)
        assertTrue(authPrefs.refreshToken!!.isNotEmpty())

        // 1.2.0 is out: the dialog shows once for it.
        val newVersion = get<ShouldShowNewAppVersionDialogUseCase>()
        // Invoked twice in a row: true the first time, false the second.
        assertTrue(runBlocking { newVersion() })
        assertFalse(runBlocking { newVersion() })
    }

    @Test
    fun profileSubstatusesAndAvailability() {
        login()
        // Besides succeeding, the fetch fills the stored profile and marks substatuses as loaded,
        // as the next assertions check.
        assertTrue(get<FetchProfileInteractor>().single(FetchProfileInteractor.Params(null)).blockingGet().isSuccessful())
        assertEquals(501L, authPrefs.profileData.employeeId)
        assertEquals("Anna", authPrefs.profileData.forename)
        assertTrue(authPrefs.isSubstatusesLoaded())
        val substatuses = get<LoadSubstatusInteractor>()
        // The order of the handles is checked as well as their content.
        assertEquals(listOf("morning", "afternoon", "night", "allday"), substatuses.substatuses.map { it.handle })
        assertEquals(Color.parseColor("#673AB7"), substatuses.getColor(AvailabilityState.AVAILABLE, "night"))
        // 5000 metres is shown as 5.0 km.
        assertEquals("5.0 km", get<DistanceUtils>().toFormattedDistance(5000.0))

        // Six days from now, at the current time of day.
        val day = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(6)
        val availability = Availability(0L, authPrefs.profileData.companyId, 0L, day, day, "available", "night")
        assertTrue(get<UpdateAvailabilityInteractor>().single(UpdateAvailabilityInteractor.Params(availability))
            .blockingGet().isSuccessful())

        // getData emits states as loading goes on; only a finished state is taken, and the wait
        // fails after 10 seconds.
        val loaded = get<LoadAvailabilityInteractor>().getData(LoadAvailabilityInteractor.Params(null))
            .filter { it.state.isFinished }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        assertEquals(DbNetworkInteractor.State.FINISHED, loaded.state)
        // Matched by calendar day, not exact millis; single also fails if that day holds more than
        // one entry.
        val saved = loaded.data.single { it.dateFrom.toDay() == day.toDay() }
        assertEquals("available", saved.availabilityState)
        assertEquals("night", saved.availabilitySubstatus)
    }

    @Test
    fun eventsSyncTimesheetUploadAndLogout() {
        login()
        get<FetchProfileInteractor>().single(FetchProfileInteractor.Params(null)).blockingGet()
        // syncAll is not awaited here; the stream below is polled until all five events are in.
        get<SyncAllEventsMyInteractor>().syncAll()
        val events = get<GetAllEventsAllDataInteractor>().getData(GetAllEventsAllDataInteractor.Params(null))
            .filter { it.size == 5 }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        val stocktake = events.single { it.event.id == 1002L }
        assertEquals("Warehouse stocktake", stocktake.event.name)
        // The !! fails the test if subrequirement 2002 of this event has no timesheet.
        assertEquals("assigned", stocktake.getTimesheetBySubrequirementId(2002L)!!.timesheetStatus)
        // Queried by the event's start, which gives every subrequirement of that day.
        val day = get<GetAllSubrequirementsInteractor>().getData(GetAllSubrequirementsInteractor.Params(stocktake.event.dateFrom))
            .blockingFirst()
        assertEquals(TimesheetStatus.ASSIGNED, day.single { it.subrequirement.id == 2002L }.timesheetStatus)

        val db = get<RoomDB>()
        // The form points at a real file with three bytes of content.
        val signature = File.createTempFile("signature", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val start = stocktake.event.dateFrom
        val form = FillTimesheet(1002L, 3002L, 480L, null, emptyList(), start, start + TimeUnit.HOURS.toMillis(8), 30,
            "Picker", clientName = "Client", signatureUrl = signature.path, signatureTimestamp = start)
        val filled = get<FilledTimesheetMapper>().map(form)
        // Written on an io thread and blocked on until the row is stored.
        Single.fromCallable { db.filledTimesheetDao().insertFilledTimesheet(filled) }.subscribeOn(Schedulers.io()).blockingGet()
        // runBlocking waits for every upload to finish before the result is checked.
        val result = runBlocking { get<UploadFilledTimesheetsInteractor>().uploadAll() }
        assertTrue(result.isSuccess())
        // single fails unless employee 501 has exactly one filled timesheet.
        assertTrue(db.filledTimesheetDao().getAllFilledTimesheets(501L).blockingFirst().single().uploaded)
        // The expected 450 is 30 less than the 480 the form was built with.
        assertEquals(450, db.timesheetDao().getAllTimesheets().blockingFirst().single { it.id == 3002L }.totalTime)

        val done = CountDownLatch(1)
        // The callback runs when logout finishes; the latch lets the test wait up to 10 seconds
        // for it.
        get<LogoutInteractor>().logout { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertFalse(authPrefs.isAuthenticated)
        // Logout also leaves no events in the database.
        assertTrue(db.eventDao().getAllEventsAllData().blockingFirst().isEmpty())
    }

    @Test
    fun expiredTokenRefreshedAnd403RetriedOnce() {
        login()
        val pages = get<FetchPagesInteractor>()
        // Expired: refreshed before the call goes out.
        authPrefs.setAccessToken(TokenResponse("Bearer", 0, authPrefs.authToken!!, authPrefs.refreshToken!!))
        // Kept to show that the call below replaced the token.
        val expired = authPrefs.authToken
        assertTrue(pages.single(FetchPagesInteractor.Params()).blockingGet().isSuccessful())
        assertNotEquals(expired, authPrefs.authToken)
        assertFalse(authPrefs.isSessionExpired)

        // Refused (403): one refresh, then the call again with the new token.
        val refresh = authPrefs.refreshToken
        // An expiry of an hour keeps the pre-call refresh from happening, so any new token below
        // must come from the 403 path.
        authPrefs.setAccessToken(TokenResponse("Bearer", 3600, "revoked", refresh!!))
        // Three pages come back, so the retried call succeeded.
        assertEquals(3, pages.single(FetchPagesInteractor.Params()).blockingGet().data!!.size)
        assertNotEquals("revoked", authPrefs.authToken)
        // The refresh also replaced the refresh token.
        assertNotEquals(refresh, authPrefs.refreshToken)

        // A refresh the server refuses forces the logout; later calls never leave the app.
        authPrefs.setAccessToken(TokenResponse("Bearer", 3600, "revoked", "unknown"))
        assertFalse(pages.single(FetchPagesInteractor.Params()).blockingGet().isSuccessful())
        assertTrue(authPrefs.forceLogout)
        // 600 is the code such an unsent call reports.
        assertEquals(600, pages.single(FetchPagesInteractor.Params()).blockingGet().code)
    }
}

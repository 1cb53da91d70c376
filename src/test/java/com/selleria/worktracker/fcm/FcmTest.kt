/*
 * Runs the push-messaging services under Robolectric against the test REST server, with a user
 * signed in before each test. Incoming messages are fed to FcmMessagingService, and the tests
 * check the EventBus commands, the posted notifications, where a tap on each leads and the data
 * fetched afterwards. Token refresh and registration are checked through the device id the server
 * stores and the analytics events that requests log.
 */
package com.selleria.worktracker.fcm

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonSyntaxException
import com.selleria.worktracker.R
import com.selleria.worktracker.TestServer
import com.selleria.worktracker.fcm.analytics.AnalyticsEvents
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.db.prefs.FcmPrefs
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.ui.dashboard.DashboardActivity
import com.selleria.worktracker.ui.events.detail.EventDetailActivity
import com.selleria.worktracker.ui.login.LoginActivity
import com.selleria.worktracker.ui.login.LoginPresenter
import com.selleria.worktracker.ui.pages.PagesActivity
import com.selleria.worktracker.waitFor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 16 and 17: the push host's part done as it would, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class FcmTest {

    /**
     * Resolves from the running Koin container, which tearDown stops after each test.
     */
    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(NotificationManager::class.java)
    /**
     * Read again from the shadow on each access, so sizes count every notification posted so far
     * in this test.
     */
    private val notifications get() = shadowOf(manager).allNotifications
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time and keeps
     * commands in posting order.
     */
    private val commands = mutableListOf<FcmMessagingService.FcmCommand>()

    /**
     * With EventBus's default posting thread mode, a command posted while the service runs is
     * already in the list when receive returns.
     */
    @Subscribe
    fun onCommand(command: FcmMessagingService.FcmCommand) {
        commands += command
    }

    @Before
    fun setUp() {
        // Touched before the sign-in so that its requests go to this server.
        TestServer.server
        var signedIn = false
        // The flag turns true only for a successful result; a failed sign-in makes waitFor time
        // out after 15 seconds.
        get<LoginPresenter>().login("anna.worker", "shift2work").subscribe { it -> signedIn = it.isSuccessful() }
        waitFor("sign in") { signedIn }
        // Opened here, so tearDown's close never meets a first open that a message's unawaited
        // notification fetch has under way on an io thread (Room deadlocks on that pair).
        get<RoomDB>().openHelper.writableDatabase
        // The default EventBus outlives the test, so tearDown has to unregister this instance.
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        get<RoomDB>().close()
        stopKoin()
    }

    /**
     * A null title sends the message with no notification payload; the service is created and
     * handles one start command on the test thread.
     */
    private fun receive(data: Map<String, String>, title: String? = "Shift", body: String? = "You are assigned") {
        val message = RemoteMessage(data, title?.let { RemoteMessage.Notification(it, body) })
        Robolectric.buildService(FcmMessagingService::class.java, message.toIntent(app, FcmMessagingService::class.java))
            .create().startCommand(0, 1)
    }

    /** The intent that a tap on notification [id] starts. */
    private fun tap(id: Int): Intent =
        shadowOf(shadowOf(manager).getNotification(id).contentIntent).savedIntents.last()

    @Test
    fun pushMessageRefreshesPostsAndNotifies() {
        val db = get<RoomDB>()
        // The notification_id value is the id the notification is posted under, which tap(3)
        // relies on.
        receive(mapOf("tm_event_id" to "1002", "notification_id" to "3", "act" to "event"))
        // The command carries the notification body as its description and the tm_event_id value
        // as a Long.
        assertEquals("You are assigned", commands.single().description)
        assertEquals(1002L, commands.single().data.tmEventId)
        val shown = notifications.single()
        assertEquals("work_tracker_notification_channel", shown.channelId)
        assertTrue(manager.getNotificationChannel(shown.channelId) != null)
        assertEquals("Shift", shadowOf(shown).contentTitle)
        assertEquals(EventDetailActivity::class.java.name, tap(3).component!!.className)
        assertEquals(1002L, tap(3).getLongExtra(EventDetailActivity.EVENT_ID_TAG, 0))
        // The notification list and the event are fetched on io threads after the service returns,
        // so they are polled; three stored notifications are expected.
        waitFor("notifications and event fetched") {
            db.notificationDao().getAllNotifications().blockingFirst().size == 3 &&
                db.eventDao().getEventAllDataById(1002L).blockingFirst().isNotEmpty()
        }
    }

    @Test
    fun tapRoutesAndMessagesThatShowNothing() {
        // An api_page message opens PagesActivity with api_page_id passed as KEY_PAGE_ID.
        receive(mapOf("notification_id" to "5", "act" to "api_page", "api_page_id" to "2"))
        assertEquals(PagesActivity::class.java.name, tap(5).component!!.className)
        assertEquals(2L, tap(5).getLongExtra(PagesActivity.KEY_PAGE_ID, 0))
        // Another page's message while the first is shown: each notification opens its own page.
        receive(mapOf("notification_id" to "9", "act" to "api_page", "api_page_id" to "3"))
        assertEquals(3L, tap(9).getLongExtra(PagesActivity.KEY_PAGE_ID, 0))
        assertEquals(2L, tap(5).getLongExtra(PagesActivity.KEY_PAGE_ID, 0))
        receive(mapOf("notification_id" to "6", "act" to "weblink", "url" to "https://worktracker.example/help"))
        // A weblink message puts the url value into the intent's data.
        assertEquals("https://worktracker.example/help", tap(6).dataString)
        // An employee_availability message opens the dashboard and passes the act value as
        // ARG_ACT.
        receive(mapOf("notification_id" to "7", "act" to "employee_availability"))
        assertEquals(DashboardActivity::class.java.name, tap(7).component!!.className)
        assertEquals("employee_availability", tap(7).getStringExtra(DashboardActivity.ARG_ACT))
        assertEquals(4, notifications.size)

        // No notification payload: nothing shown, no command; bad data: logged and dropped.
        receive(mapOf("notification_id" to "8", "act" to "weblink", "url" to "https://x.example"), title = null)
        // Baseline, so only an exception from the next message is checked.
        val recorded = FirebaseCrashlytics.getInstance().exceptions.size
        // A notification_id that is not a number makes the data parse fail with a
        // JsonSyntaxException.
        receive(mapOf("notification_id" to "not a number"))
        assertEquals(4, notifications.size)
        // Still four of each: neither the message without a payload nor the bad one added a
        // notification or a command.
        assertEquals(4, commands.size)
        assertTrue(FirebaseCrashlytics.getInstance().exceptions.drop(recorded).single() is JsonSyntaxException)
    }

    /**
     * Calls the service's handleIntent on the test thread; the intent is null when a test runs it
     * without one.
     */
    private fun register(intent: Intent? = null) =
        Robolectric.buildIntentService(FcmRegistrationIntentService::class.java, intent).create().handleIntent()

    /** The registration service that was started, run as the host would. */
    private fun registerStarted() = register(shadowOf(app).nextStartedService
        .also { assertEquals(FcmRegistrationIntentService::class.java.name, it?.component?.className) })

    @Test
    fun tokenRefreshSendsTheDeviceId() {
        val fcmPrefs = get<FcmPrefs>()
        // Set to true so the next assertion shows that the refresh cleared it.
        fcmPrefs.isRegisteredOnServer = true
        val tokenRefresh = { Robolectric.buildService(FirebaseInstanceIDServiceImpl::class.java).create().startCommand(0, 1) }
        tokenRefresh()
        assertFalse(fcmPrefs.isRegisteredOnServer)
        // The refresh started the registration service, which sends the current token when it
        // runs.
        registerStarted()
        assertEquals(FirebaseInstanceId.getInstance().token, TestServer.server.deviceId("anna.worker"))

        // A token that comes while signed out is sent once the sign-in opens the dashboard.
        get<AuthPrefs>().clear()
        // This refresh comes with AuthPrefs cleared, so the registration it starts runs while
        // signed out.
        tokenRefresh()
        registerStarted()
        assertNull(TestServer.server.deviceId("ben.starter"))
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.loginUsername).setText("ben.starter")
        login.findViewById<EditText>(R.id.loginPassword).setText("shift2work")
        login.findViewById<View>(R.id.loginButton).performClick()
        var next: Intent? = null
        // The sign-in opens the dashboard asynchronously; its intent is caught and used to build
        // the dashboard, so the dashboard gets the same extras.
        waitFor("the dashboard") { shadowOf(login).nextStartedActivity?.also { next = it } != null }
        Robolectric.buildActivity(DashboardActivity::class.java, next).setup()
        // Setting up the dashboard started the registration service again, this time signed in.
        registerStarted()
        assertEquals(FirebaseInstanceId.getInstance().token, TestServer.server.deviceId("ben.starter"))
    }

    @Test
    fun registrationSkippedWhenRegisteredOrSignedOut() {
        // Every request the app sends is logged as an UrlRequest event.
        val events = FirebaseAnalytics.getInstance(app).events
        // Count before two register calls, one made while already registered and one while signed
        // out; an equal count afterwards means neither sent a request.
        val sent = events.size
        get<FcmPrefs>().isRegisteredOnServer = true
        register()
        get<FcmPrefs>().isRegisteredOnServer = false
        get<AuthPrefs>().clear()
        register()
        assertEquals(sent, events.size)
    }

    @Test
    fun analyticsEventsAndExceptionsReachFirebase() {
        AnalyticsEvents.logEvent(AnalyticsEvents.EVENT_LOGIN)
        AnalyticsEvents.logEventWithValue(AnalyticsEvents.EVENT_LOGOUT, "manual")
        // The last two events are the two just logged, in order; each is a name paired with its
        // parameter Bundle.
        val (login, logout) = FirebaseAnalytics.getInstance(app).events.takeLast(2)
        // logEvent sends no parameters, so the Bundle is null.
        assertEquals(AnalyticsEvents.EVENT_LOGIN to null, login)
        assertEquals("manual", logout.second!!.getString(AnalyticsEvents.KEY_VALUE))
        val failure = IllegalStateException("boom")
        AnalyticsEvents.logException(failure)
        // assertEquals on a Throwable compares identity, so this is the very instance that was
        // passed in.
        assertEquals(failure, FirebaseCrashlytics.getInstance().exceptions.last())
    }
}

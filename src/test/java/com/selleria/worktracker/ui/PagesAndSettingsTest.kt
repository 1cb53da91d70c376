/*
 * Drives the dashboard drawer, the pages screen and the settings screen under Robolectric, with
 * Koin and TestServer, after signing in before each test. Activities are built and set up
 * directly. A drawer tap is followed through the intent Robolectric records, and that intent
 * builds the next screen. waitUntil polls for asynchronous results while advancing the main
 * looper, so the screens' delayed main-thread work also runs. Read pages are checked per employee
 * in GlobalPrefs, and the settings map through its camera, single marker and single circle.
 */
package com.selleria.worktracker.ui

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.navigation.NavigationView
import com.selleria.worktracker.R
import com.selleria.worktracker.TestServer
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.db.prefs.GlobalPrefs
import com.selleria.worktracker.io.db.prefs.ProfileData
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.ui.dashboard.DashboardActivity
import com.selleria.worktracker.ui.login.LoginPresenter
import com.selleria.worktracker.ui.pages.PagesActivity
import com.selleria.worktracker.ui.pages.PagesPresenter
import com.selleria.worktracker.ui.settings.SettingsActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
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

/** Jobs 14 and 15: pages and settings, reached from the dashboard's drawer, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class PagesAndSettingsTest {

    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    private val authPrefs get() = get<AuthPrefs>()

    /** Unlike the shared waitFor, this moves the main clock on too: the settings screen saves a moved map after a delay. */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        // Gives up after ten seconds of wall time, failing with the name of the wait.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < end)
            // Advances the paused main looper by 10 ms each round, so delayed posts run as time
            // passes; the sleep gives background threads time as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    @Before
    fun setUp() {
        TestServer.server
        // Set by the login callback; waitUntil polls it and keeps the main looper moving
        // meanwhile.
        var signedIn = false
        get<LoginPresenter>().login("anna.worker", "shift2work").subscribe { it -> signedIn = it.isSuccessful() }
        waitUntil("sign in") { signedIn }
    }

    @After
    fun tearDown() {
        get<RoomDB>().close()
        stopKoin()
    }

    /** The dashboard once its profile and pages are in. */
    private fun dashboard() = Robolectric.buildActivity(DashboardActivity::class.java).setup().also { d ->
        waitUntil("profile and pages") { authPrefs.profileData.employeeId == 501L && d.get().menu.findItem(-1) != null }
    }

    private val DashboardActivity.menu get() = findViewById<NavigationView>(R.id.nav_view).menu

    /** Taps the drawer's item [id]; gives the intent of the screen it starts. */
    private fun DashboardActivity.open(id: Int) = menu.performIdentifierAction(id, 0).let { shadowOf(this).nextStartedActivity }

    /**
     * The resource id the row's icon drawable was created from, read through its Robolectric
     * shadow.
     */
    private fun icon(row: View) = shadowOf(row.findViewById<ImageView>(R.id.icon).drawable).createdFromResId

    private fun icon(item: MenuItem) = shadowOf(item.icon).createdFromResId

    @Test
    fun drawerPagesListOpenAPageAndRememberItRead() {
        val dashboard = dashboard()
        val menu = dashboard.get().menu
        // Page 1 is promoted to its own item; -1 stands for all three.
        assertEquals("Health and safety", menu.findItem(1).title)
        // The intent carries page id -1, and the screen built from it lists all three pages.
        val intent = dashboard.get().open(-1)
        assertEquals(-1L, intent.getLongExtra(PagesActivity.KEY_PAGE_ID, 0))

        val pages = Robolectric.buildActivity(PagesActivity::class.java, intent).setup().get()
        val list = pages.findViewById<RecyclerView>(R.id.page_list)
        // Waits for both the adapter's count and the laid-out children, so the first row's view
        // holder exists.
        waitUntil("page list") { list.adapter!!.itemCount == 3 && list.childCount == 3 }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Health and safety", row.findViewById<TextView>(R.id.title).text)
        assertEquals(R.drawable.ic_news_unread, icon(row))
        // Opening the page records it as read for employee 501, as the GlobalPrefs check below
        // shows.
        row.performClick()

        val web = pages.findViewById<WebView>(R.id.page_web_view)
        waitUntil("page content") { web.visibility == View.VISIBLE }
        // The page body is handed to the WebView as data, so its HTML is read from the shadow's
        // last loadData.
        assertTrue(shadowOf(web).lastLoadData.data.contains("Report every incident"))
        assertEquals("Health and safety", pages.findViewById<TextView>(R.id.title).text)
        assertEquals(setOf(1L), get<GlobalPrefs>().getReadPages(501L))

        // Back on the dashboard: page 1 shows read, "all pages" stays unread while 2 and 3 are not.
        dashboard.pause().resume()
        waitUntil("drawer refreshed") { icon(menu.findItem(1)) == R.drawable.ic_news }
        assertEquals(R.drawable.ic_news_unread, icon(menu.findItem(-1)))
    }

    @Test
    fun readPagesAreKeptPerEmployee() {
        val presenter = get<PagesPresenter>()
        // Changing profileData switches the employee whose read set the presenter reads and
        // writes.
        authPrefs.profileData = ProfileData(employeeId = 501L)
        presenter.readPage(2L)
        presenter.readPage(3L)
        authPrefs.profileData = ProfileData(employeeId = 502L)
        // Employee 502 starts empty. Its later read of page 3 leaves 501's set as it was.
        assertEquals(emptySet<Long>(), presenter.getReadPages())
        presenter.readPage(3L)
        authPrefs.profileData = ProfileData(employeeId = 501L)
        assertEquals(setOf(2L, 3L), presenter.getReadPages())
    }

    /** The map the settings screen drew on, once it has its circle. */
    private fun map(settings: FragmentActivity): GoogleMap {
        // The fragment is found by the tag the settings screen gives it; the map is in its child
        // fragment manager.
        val fragment = settings.supportFragmentManager.findFragmentByTag("settings_fragment")!!
        var map: GoogleMap? = null
        (fragment.childFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment).getMapAsync { map = it }
        waitUntil("map") { map?.circles?.isNotEmpty() == true }
        return map!!
    }

    /**
     * A null intent builds the screen with no extras, as when it is not opened from the drawer.
     */
    private fun settings(intent: android.content.Intent? = null) = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()

    @Test
    fun settingsShowTheProfileAndSaveTheMovedMap() {
        // Opened through the drawer's settings item, so sign-in and the profile wait happen first.
        val settings = settings(dashboard().get().open(R.id.nav_settings))
        val profile = authPrefs.profileData
        val map = map(settings)
        // The profile stores coordinates as floats, while LatLng takes doubles.
        val home = LatLng(profile.mapLat.toDouble(), profile.mapLng.toDouble())
        assertEquals(home, map.cameraPosition.target)
        assertEquals(home, map.markers.single().position)
        // The slider's progress is the distance less 5; a 40 km profile would sit at 35.
        assertEquals(profile.travelDistance - 5, settings.findViewById<SeekBar>(R.id.sliderDistance).progress)
        assertEquals("${profile.travelDistance} km", settings.findViewById<TextView>(R.id.txtDistance).text)
        // The circle's radius is in metres: the distance in km times 1000.
        assertEquals(profile.travelDistance * 1000.0, map.circles.single().radius, 0.1)

        val moved = LatLng(51.25, -0.5)
        // Moving the camera moves the circle at once and halves the marker's alpha until the save
        // completes.
        map.moveCamera(CameraUpdateFactory.newLatLng(moved))
        assertEquals(moved, map.circles.single().center)
        assertEquals(0.5f, map.markers.single().alpha)
        // The save comes after a delay, so the looper is advanced until the new latitude is stored
        // and the marker is back to full alpha.
        waitUntil("saved") { authPrefs.profileData.mapLat == 51.25f && map.markers.single().alpha == 1f }
        // 51.25 and -0.5 are exact in binary floating point, so direct float comparison holds.
        assertEquals(-0.5f, authPrefs.profileData.mapLng)
    }

    @Test
    fun distanceMapsToFiveToUnlimitedAndTheCompanyStandsInForHome() {
        // Only company coordinates are given here, and the map is expected to centre on them.
        authPrefs.profileData = ProfileData(companyLat = 51.5f, companyLng = -0.25f)
        val settings = settings()
        val map = map(settings)
        assertEquals(LatLng(51.5, -0.25), map.cameraPosition.target)
        val slider = settings.findViewById<SeekBar>(R.id.sliderDistance)
        // 97 positions: 0 to 95 for 5 to 100 km, and 96 for unlimited.
        assertEquals(96, slider.max)
        // 95 gives 100 km and a 100,000 m circle, 0 gives 5 km and 5,000 m, and 96 gives Unlimited
        // with a zero radius.
        for ((progress, shown, radius) in listOf(Triple(95, "100 km", 100_000.0), Triple(0, "5 km", 5000.0), Triple(96, "Unlimited", 0.0))) {
            slider.progress = progress
            assertEquals(shown, settings.findViewById<TextView>(R.id.txtDistance).text)
            assertEquals(radius, map.circles.single().radius, 0.1)
        }
    }

    @Test
    fun deviceLocationWhenNoneIsKnownRetryAfterAFailedSaveAndReadOnly() {
        // Only a distance is set, so the screen is expected to use the device's location.
        authPrefs.profileData = ProfileData(travelDistance = 40)
        val app = RuntimeEnvironment.getApplication()
        // With the permission granted and a last known GPS fix set on the shadow location manager,
        // the screen can read the device's location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val device = Location(LocationManager.GPS_PROVIDER).apply { latitude = 51.75; longitude = -1.25; time = 1 }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, device)
        val server = TestServer.server
        val port = server.port
        // Stopped so the first save fails and a retry is offered; before the retry it is restarted
        // on the same port, so the app reaches it again.
        server.stop()
        try {
            val settings = settings()
            val map = map(settings)
            waitUntil("device location") { map.markers.single().position == LatLng(51.75, -1.25) }
            // The id of the Material Snackbar's action button, present once the retry is shown.
            val retry = com.google.android.material.R.id.snackbar_action
            waitUntil("retry offered") { settings.findViewById<View>(retry) != null }
            server.start(port)
            settings.findViewById<View>(retry).performClick()
            waitUntil("saved on retry") { authPrefs.profileData.mapLat == 51.75f }
            // The save keeps the distance set at the start.
            assertEquals(40, authPrefs.profileData.travelDistance)

            // Read-only: the map pans, the marker stays and nothing is saved.
            authPrefs.isProfileLocationReadonly = true
            map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(50.5, 0.5)))
            assertEquals(LatLng(51.75, -1.25), map.markers.single().position)
            // One second of looper time passes, and the loading view staying gone shows no save
            // began.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(View.GONE, settings.findViewById<View>(R.id.loading).visibility)
        } finally {
            // Restarted in finally so a failure above does not leave the shared server down;
            // runCatching ignores the error if it is already running.
            runCatching { server.start(port) }
        }
    }
}

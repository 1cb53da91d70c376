package com.selleria.worktracker.ui.events

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.navigation.NavigationView
import com.selleria.worktracker.R
import com.selleria.worktracker.TestServer
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.ui.dashboard.DashboardActivity
import com.selleria.worktracker.ui.events.detail.EventDetailActivity
import com.selleria.worktracker.ui.login.LoginPresenter
import com.selleria.worktracker.ui.timesheet.view.FillTimesheetActivity
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale
import java.util.concurrent.TimeUnit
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
import org.robolectric.shadows.ShadowToast

/**
 * Jobs 9 and 10 as a user runs them: signed in, the dashboard started, the app talking to the
 * REST server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class EventsTest {

    private lateinit var dashboard: DashboardActivity

    @Before
    fun signIn() {
        TestServer.server
        var signedIn = false
        GlobalContext.get().get<LoginPresenter>().login("anna.worker", "shift2work").subscribe { result -> signedIn = result.isSuccessful() }
        waitFor { signedIn }
        dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // The dashboard loads the profile (the company's phone) and the organizations.
        waitFor { GlobalContext.get().get<AuthPrefs>().profileData.companyPhoneNumber.isNotEmpty() }
    }

    @After
    fun tearDown() {
        GlobalContext.get().get<RoomDB>().close()
        stopKoin()
    }

    /** Runs the main loop until the condition holds (io work runs on real threads). */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun RecyclerView.rows(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 5000)
        return (0 until childCount).map { getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.text(id: Int) = window.decorView.text(id)

    private inline fun <reified T : Activity> Activity.started() =
        generateSequence { shadowOf(this).nextStartedActivity }.first { it.component?.className == T::class.java.name }

    private fun openEvent(id: Long, eventMy: Boolean = true) = Robolectric.buildActivity(EventDetailActivity::class.java,
        EventDetailActivity.getIntent(RuntimeEnvironment.getApplication(), id, eventMy)).setup().get()

    @Test
    fun drawerEventsListsTheEmployeesEventsAndOpensOne() {
        dashboard.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_events, 0)
        val events = Robolectric.buildActivity(EventListActivity::class.java, dashboard.started<EventListActivity>()).setup().get()
        val list = events.findViewById<RecyclerView>(R.id.eventList)
        waitFor { list.adapter!!.itemCount == 6 }
        val rows = list.rows()
        assertEquals(listOf("Spring Fair stewarding", "Shop refit", "Warehouse stocktake", "Conference catering",
            "Night shift logistics", "Gala dinner"), rows.map { it.text(R.id.eventName) })
        val stocktake = rows[2]
        assertEquals("Northline Logistics, North Depot", stocktake.text(R.id.eventPlace))

        stocktake.performClick()
        val detail = events.started<EventDetailActivity>()
        assertEquals(1002L, detail.getLongExtra(EventDetailActivity.EVENT_ID_TAG, -1))
        assertTrue(detail.getBooleanExtra(EventDetailActivity.EVENT_MY_TAG, false))
    }

    @Test
    fun eventDetailShowsTheEventItsShiftAndDialogsAndOpensTheTimesheet() {
        val activity = openEvent(1008)
        val list = activity.findViewById<RecyclerView>(R.id.list)
        waitFor { list.adapter!!.itemCount == 2 }
        val yesterday = SimpleDateFormat("EEE, d MMM yyyy", Locale.getDefault()).format(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1))
        assertEquals("Shop refit", activity.findViewById<View>(R.id.eventDetailToolbar).text(R.id.title))
        assertEquals(yesterday, activity.text(R.id.eventDate))
        assertEquals("Northline Logistics", activity.text(R.id.organizationName))
        assertEquals("Broad Street, Reading, Berkshire, RG1 2BH", activity.text(R.id.address))
        assertEquals("Bring gloves.", activity.text(R.id.notes))
        @Suppress("DEPRECATION")
        val mapFragment = activity.fragmentManager.findFragmentById(R.id.mapView) as MapFragment
        var map: GoogleMap? = null
        mapFragment.getMapAsync { map = it }
        waitFor { map != null }
        val place = LatLng(51.4545, -0.9781)
        assertEquals(place, map!!.cameraPosition.target)
        assertEquals(setOf(place), map!!.markers.map { it.position }.toSet())

        val row = list.rows()[1]
        assertEquals(listOf("Warehouse", "08:00", "14:00"), listOf(R.id.role, R.id.timeFrom, R.id.timeTo).map { row.text(it) })

        row.findViewById<View>(R.id.noteButton).performClick()
        @Suppress("DEPRECATION")
        fun note() = activity.fragmentManager.findFragmentByTag("show_note_dialog")?.view
        waitFor { note() != null }
        assertEquals("Ask for the manager.", note()!!.text(R.id.message))

        activity.findViewById<View>(R.id.floatingBtnCall).performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("show_phone_dialog") != null }
        assertEquals("+44 20 7946 0000", activity.supportFragmentManager.findFragmentByTag("show_phone_dialog")!!.requireView().text(R.id.message))

        // Assigned, started and not yet approved: the timesheet can be filled.
        val fill = row.findViewById<View>(R.id.fill_timesheet_button)
        assertTrue(fill.isShown)
        fill.performClick()
        assertEquals(FillTimesheetActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /** A status change is sent, and the row shows the status the server then holds; back again. */
    @Test
    fun statusChangeIsShownAfterTheRefresh() {
        val activity = openEvent(1003)
        val list = activity.findViewById<RecyclerView>(R.id.list)
        waitFor { list.adapter!!.itemCount == 3 }
        fun status() = list.rows()[1].text(R.id.statusText)
        val before = status()
        val other = if (before == "applied") "rejected" else "applied"
        for (expected in listOf(other, before)) {
            list.rows()[1].findViewById<View>(R.id.btnSwitch).performClick()
            waitFor { status() == expected && list.rows()[1].findViewById<View>(R.id.progressContainer).visibility == View.GONE }
        }
    }

    /** An event the server no longer has, whether the employee's own or an open one, closes with its message. */
    @Test
    fun missingEventShowsItsMessage() {
        for (eventMy in listOf(true, false)) {
            val activity = openEvent(999, eventMy)
            waitFor { activity.isFinishing }
            assertEquals("This shift was cancelled (id 999)", ShadowToast.getTextOfLatestToast())
        }
    }
}

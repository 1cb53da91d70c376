/*
 * Tests the events list and the event detail screen, reaching them from a dashboard opened through
 * the drawer's nav_events item. The lazy dashboard is built once per test on first use. It
 * supplies both the drawer's started intent and the context for EventDetailActivity intents.
 * Events and statuses on TestServer can be changed by other tests. So the assertions keep only the
 * seeded names, or toggle a status and then restore it. tearDown puts pageSize back to 10, closes
 * Room and stops Koin.
 */
package com.selleria.worktracker.ui.events

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapFragment
import com.google.android.gms.maps.model.LatLng
import com.selleria.worktracker.R
import com.selleria.worktracker.TestServer
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.ui.events.detail.EventDetailActivity
import com.selleria.worktracker.ui.shifts.dashboardThrough
import com.selleria.worktracker.ui.shifts.row
import com.selleria.worktracker.ui.shifts.rowIds
import com.selleria.worktracker.ui.timesheet.view.FillTimesheetActivity
import com.selleria.worktracker.waitFor
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Jobs 9 and 10 as a user runs them: signed in, the dashboard started, the app talking to the
 * REST server stand-in (shared: other tests may add events or change statuses).
 */
@RunWith(RobolectricTestRunner::class)
class EventsTest {

    private val server = TestServer.server

    @After
    fun tearDown() {
        // One test lowers the page size to 2, and the server object outlives each test, so it is
        // put back here.
        server.pageSize = 10
        GlobalContext.get().get<RoomDB>().close()
        stopKoin()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.text(id: Int) = window.decorView.text(id)

    private fun Activity.started(): String = shadowOf(this).nextStartedActivity.component!!.className

    /** Signed in with the dashboard open (profile and organizations loaded). */
    private val dashboard by lazy {
        dashboardThrough(R.id.nav_events).also {
            waitFor("profile") { GlobalContext.get().get<AuthPrefs>().profileData.companyPhoneNumber.isNotEmpty() }
        }
    }

    /**
     * The intent is built with the dashboard as its context, so opening any event also signs in
     * and opens the dashboard first.
     */
    private fun openEvent(id: Long, eventMy: Boolean = true) = Robolectric.buildActivity(EventDetailActivity::class.java,
        EventDetailActivity.getIntent(dashboard, id, eventMy)).setup().get()

    @Test
    fun drawerEventsListsAllPagesOfTheEmployeesEventsAndOpensOne() {
        // With two events per page, five seeded events are fetched with listing_start 0, 2 and 4;
        // the wait below for listing_start=4 confirms the third page was requested.
        server.pageSize = 2
        val drawerIntent = shadowOf(dashboard).nextStartedActivity
        // Requests before this index were made by the dashboard, so only later ones are searched
        // for the page request.
        val mark = server.requests.size
        val events = Robolectric.buildActivity(EventListActivity::class.java, drawerIntent).setup().get()
        val list = events.findViewById<RecyclerView>(R.id.eventList)
        val seeded = listOf("Spring Fair stewarding", "Warehouse stocktake", "Conference catering", "Night shift logistics", "Gala dinner")
        // Laid out as the screen shows them, by start date.
        fun names(): List<String> {
            // A 30,000 pixel tall layout gives every loaded row a child view, so the child index
            // matches the list order.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30_000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 30_000)
            return (0 until list.childCount).map { list.getChildAt(it).text(R.id.eventName) }
        }
        // The filter keeps only seeded names in screen order, so events other tests add don't
        // break the check, while the seeded order must still match.
        waitFor("events") { names().filter { it in seeded } == seeded }
        waitFor("third page") { server.requests.drop(mark).contains("GET /api/v2/eventsmy?listing_start=4") }

        // names() lays the list out again, and its index of the stocktake row is used as the child
        // index.
        val stocktake = list.getChildAt(names().indexOf("Warehouse stocktake"))
        assertEquals("Northline Logistics, North Depot", stocktake.text(R.id.eventPlace))
        stocktake.performClick()
        val detail = shadowOf(events).nextStartedActivity
        assertEquals(EventDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(1002L, detail.getLongExtra(EventDetailActivity.EVENT_ID_TAG, -1))
        assertTrue(detail.getBooleanExtra(EventDetailActivity.EVENT_MY_TAG, false))
    }

    @Test
    fun eventDetailShowsTheEventItsShiftsAndDialogsAndOpensTheTimesheet() {
        val activity = openEvent(1001)
        val list = activity.findViewById<RecyclerView>(R.id.list)
        waitFor("shifts") { list.rowIds().toSet() == setOf(2001L, 2010L) }
        // The expected date is formatted with the same pattern and default locale for the current
        // time minus three days.
        val day = SimpleDateFormat("EEE, d MMM yyyy", Locale.getDefault()).format(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3))
        assertEquals("Spring Fair stewarding", activity.findViewById<View>(R.id.eventDetailToolbar).text(R.id.title))
        assertEquals(listOf(day, "Riverside Events Ltd", "Riverside Park - outdoor", "Gate B."),
            listOf(R.id.eventDate, R.id.organizationName, R.id.city, R.id.notes).map { activity.text(it) })
        @Suppress("DEPRECATION")
        val mapFragment = activity.fragmentManager.findFragmentById(R.id.mapView) as MapFragment
        var map: GoogleMap? = null
        mapFragment.getMapAsync { map = it }
        waitFor("map") { map != null }
        val place = LatLng(51.5033, -0.1196)
        assertEquals(place, map!!.cameraPosition.target)
        assertEquals(setOf(place), map!!.markers.map { it.position }.toSet())
        // A map that is ready only after the event arrived shows it too.
        val late = GoogleMap::class.java.getDeclaredConstructor().newInstance()
        activity.onMapReady(late)
        assertEquals(place, late.cameraPosition.target)
        assertEquals(listOf(place), late.markers.map { it.position })

        // Approved by the organisation: completed, nothing to fill.
        val approved = list.row(2001)
        // Role, start time, end time and status text are read from the row in this order.
        assertEquals(listOf("Steward", "07:00", "13:00", "completed"),
            listOf(R.id.role, R.id.timeFrom, R.id.timeTo, R.id.statusText).map { approved.text(it) })
        assertFalse(approved.findViewById<View>(R.id.fill_timesheet_button).isShown)

        val row = list.row(2010)
        assertEquals("Warehouse", row.text(R.id.role))
        row.findViewById<View>(R.id.noteButton).performClick()
        @Suppress("DEPRECATION")
        fun note() = activity.fragmentManager.findFragmentByTag("show_note_dialog")?.view
        waitFor("note") { note() != null }
        assertEquals("Ask for the manager.", note()!!.text(R.id.message))

        activity.findViewById<View>(R.id.floatingBtnCall).performClick()
        fun phone() = activity.supportFragmentManager.findFragmentByTag("show_phone_dialog")?.view
        waitFor("phone") { phone() != null }
        assertEquals("+44 20 7946 0000", phone()!!.text(R.id.message))

        // Assigned, started and not yet approved: the timesheet can be filled.
        val fill = list.row(2010).findViewById<View>(R.id.fill_timesheet_button)
        assertTrue(fill.isShown)
        fill.performClick()
        assertEquals(FillTimesheetActivity::class.java.name, activity.started())
    }

    /** A status change is sent, and the row shows the status the server then holds; and back again. */
    @Test
    fun statusChangeIsShownAfterTheRefresh() {
        val activity = openEvent(1003)
        val list = activity.findViewById<RecyclerView>(R.id.list)
        waitFor("shifts") { 2003L in list.rowIds() }
        val before = list.row(2003).text(R.id.statusText)
        // Two toggles: if the row starts as "applied", it goes to "rejected" and then back to
        // "applied"; any other start goes to "applied" and back. Either way the event ends as it
        // began.
        for (expected in listOf(if (before == "applied") "rejected" else "applied", before)) {
            list.row(2003).findViewById<View>(R.id.btnSwitch).performClick()
            waitFor(expected) { list.row(2003).text(R.id.statusText) == expected }
            // The row's progress clears a moment after the refresh.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // After the wait, the status text must be showing again rather than hidden by the
            // row's progress.
            assertTrue(list.row(2003).findViewById<View>(R.id.statusText).isShown)
        }
    }

    /** An event the server doesn't have, the employee's own or an open one, closes with its message. */
    @Test
    fun missingEventShowsItsMessage() {
        // Event 999 is opened once as the employee's own and once as an open event. Each time the
        // activity must finish, and the latest toast carries the message with the id.
        for (eventMy in listOf(true, false)) {
            val activity = openEvent(999, eventMy)
            waitFor("finish") { activity.isFinishing }
            assertEquals("This shift was cancelled (id 999)", ShadowToast.getTextOfLatestToast())
        }
    }
}

/*
 * Tests the shift list opened from the dashboard drawer, and offers helpers the package's other
 * tests can use. dashboardThrough signs in through LoginPresenter, waits until Room holds the
 * synced events and roles, and then selects a drawer item. row() and rowIds() read the
 * RecyclerView by subrequirement id, because that id is the adapter's item id. The tests check
 * which rows the diary and filter tabs show, send an apply request and open rows. They also check
 * that a location header sharing an id with a shift leaves the progress shown on the shift's row.
 */
package com.selleria.worktracker.ui.shifts

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.selleria.worktracker.R
import com.selleria.worktracker.TestServer
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.ui.dashboard.DashboardActivity
import com.selleria.worktracker.ui.events.detail.EventDetailActivity
import com.selleria.worktracker.ui.login.LoginPresenter
import com.selleria.worktracker.ui.mapper.SubrequirementAllDataMapper
import com.selleria.worktracker.ui.timesheet.view.FillTimesheetActivity
import com.selleria.worktracker.waitFor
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
import org.robolectric.Shadows.shadowOf

/** Signs in with the seeded user, opens the dashboard and waits for its sync; then the drawer's item. */
internal fun dashboardThrough(item: Int): DashboardActivity {
    // Signs in through the presenter, skipping the login screen. test() subscribes, and valueCount
    // reaches 1 once the login single has emitted.
    val login = GlobalContext.get().get<LoginPresenter>().login("anna.worker", "shift2work").test()
    waitFor("login") { login.valueCount() == 1 }
    val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
    val db = GlobalContext.get().get<RoomDB>()
    // Waits for at least five events and any roles in Room, so the chosen screen opens over synced
    // data.
    waitFor("sync") { db.eventDao().getAllEventsAllData().blockingFirst().size >= 5 && db.rolesDao().getAllRoles().blockingFirst().isNotEmpty() }
    // Calls the dashboard's listener directly with the menu item. The screen it starts is then
    // read by callers from nextStartedActivity.
    dashboard.onNavigationItemSelected(dashboard.findViewById<NavigationView>(R.id.nav_view).menu.findItem(item))
    return dashboard
}

/** Lays the whole list out, so that every row has its holder. */
internal fun RecyclerView.row(subrequirementId: Long): View {
    // An exact 1000×30000 size makes the RecyclerView bind a holder for every row, not only the
    // first few. findViewHolderForItemId then finds any row; the !! fails if the id has no row.
    measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30_000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1000, 30_000)
    return findViewHolderForItemId(subrequirementId)!!.itemView
}

/** The subrequirement ids of the list's rows, in order. */
internal fun RecyclerView.rowIds(): List<Long> = adapter!!.let { a -> (0 until a.itemCount).filter { a.getItemViewType(it) == 1 }.map { a.getItemId(it) } }

@RunWith(RobolectricTestRunner::class)
class ShiftListTest {

    @Before
    fun setUp() {
        TestServer.server
    }

    @After
    fun tearDown() {
        GlobalContext.get().get<RoomDB>().close()
        stopKoin()
    }

    /**
     * Takes the next started intent off the queue and returns its class name; the !! fails if
     * nothing was started.
     */
    private fun Activity.nextStarted() = shadowOf(this).nextStartedActivity.component!!.className

    @Test
    fun shiftsFromTheDrawerFilteredChangedAndOpened() {
        val dashboard = dashboardThrough(R.id.nav_shifts)
        val activity = Robolectric.buildActivity(ShiftListActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
        // The ViewPager keeps several filter fragments alive, so the resumed one is the tab on
        // screen. The lookup repeats on each call because the page changes.
        fun tab() = (activity as FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<ShiftsFilterFragment>().single { it.isResumed }.requireView()
        fun list() = tab().findViewById<RecyclerView>(R.id.shifts_list)

        // The diary: the assigned shifts only.
        waitFor("diary") { list().rowIds().containsAll(listOf(2001L, 2010L)) }
        // 2003 and 2009 are not assigned, so the diary leaves them out.
        assertTrue(2003L !in list().rowIds() && 2009L !in list().rowIds())

        // Filters: assigned, applied, pending and notified at first; the buttons switch statuses.
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        waitFor("filters") { list().rowIds().containsAll(listOf(2001L, 2003L, 2005L)) }
        assertTrue(2009L !in list().rowIds())
        // Turning cancelled on and assigned off brings in 2009 and drops 2001. The last click
        // turns assigned back on for the steps that follow.
        tab().findViewById<View>(R.id.filter_cancelled).performClick()
        tab().findViewById<View>(R.id.filter_assigned).performClick()
        assertTrue(2009L in list().rowIds() && 2001L !in list().rowIds())
        tab().findViewById<View>(R.id.filter_assigned).performClick()

        // Applying to the notified shift sends it; the list shows it applied.
        list().row(2005L).findViewById<View>(R.id.btnApply).performClick()
        waitFor("applied") { list().row(2005L).findViewById<TextView>(R.id.statusText).text == "applied" }
        // Applying to subrequirement 2005 sends a PUT for event 1004 and timesheet 3004.
        assertTrue(TestServer.server.requests.any { it.startsWith("PUT /api/v2/eventsmy/1004/timesheet/3004") })

        // A shift opens its event, a past one to fill also its timesheet.
        list().row(2003L).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(EventDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(1003L, detail.getLongExtra(EventDetailActivity.EVENT_ID_TAG, 0))
        list().row(2010L).findViewById<View>(R.id.fill_timesheet_button).performClick()
        assertEquals(FillTimesheetActivity::class.java.name, activity.nextStarted())
    }

    /** A location whose id is also a shift's id: the shift's row still shows its progress. */
    @Test
    fun locationHeaderIdsStayApartFromRowIds() {
        // Header and shift row share id 2010 here. updateProgress must reach the shift's holder,
        // which row() finds by item id.
        val dashboard = dashboardThrough(R.id.nav_shifts)
        val activity = Robolectric.buildActivity(ShiftListActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
        val fragment = (activity as FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<ShiftsFilterFragment>().single { it.isResumed }
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.shifts_list)
        waitFor("diary") { 2010L in list.rowIds() }
        // Builds shift 2010 from event 1001's stored data and gives its event location 2010, the
        // same number as the shift's id.
        val shift = SubrequirementAllDataMapper.mapToList(GlobalContext.get().get<RoomDB>().eventDao().getEventAllDataById(1001L).blockingFirst().single())
            .single { it.subrequirement.id == 2010L }.apply { event = event.copy(orgLocationId = 2010L) }
        // With location headers on, the list gets a header row next to the shift row, so both
        // kinds of row are present.
        fragment.adapter.withLocationHeaders = true
        fragment.adapter.updateItems(listOf(shift))
        fragment.adapter.updateProgress(2010L, true)
        assertTrue(list.row(2010L).findViewById<View>(R.id.progressContainer).isShown)
    }
}

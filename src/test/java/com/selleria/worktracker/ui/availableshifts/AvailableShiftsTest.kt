/*
 * Drives the available-shifts screen under Robolectric against TestServer. The tests cover the
 * day, period and role filter, applying from a shift's detail, paging, the empty state, the date
 * pickers, and how the filter follows substatuses and roles changing in the database. Each search
 * check takes a mark of the server's recorded request count just before submitting, then compares
 * only the event GET requests recorded after it. The container fragment is the filter until a
 * search shows the list, and back returns to the filter. tearDown puts the server's page size
 * back, closes the database and stops Koin.
 */
package com.selleria.worktracker.ui.availableshifts

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selleria.worktracker.R
import com.selleria.worktracker.TestServer
import com.selleria.worktracker.io.db.data.Role
import com.selleria.worktracker.io.db.data.Substatus
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.interactor.LoadSubstatusInteractor
import com.selleria.worktracker.ui.events.detail.EventDetailActivity
import com.selleria.worktracker.ui.login.LoginPresenter
import com.selleria.worktracker.ui.shifts.dashboardThrough
import com.selleria.worktracker.ui.shifts.row
import com.selleria.worktracker.ui.shifts.rowIds
import com.selleria.worktracker.utils.toFormattedDate
import com.selleria.worktracker.waitFor
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AvailableShiftsTest {

    private val server = TestServer.server

    @After
    fun tearDown() {
        // Resets the page size to 10, whatever a test set.
        server.pageSize = 10
        GlobalContext.get().get<RoomDB>().close()
        stopKoin()
    }

    /** Midnight of the day [days] from today. */
    private fun day(days: Int) = Calendar.getInstance().apply {
        // Midnight in the default time zone; a negative count goes back in time.
        add(Calendar.DAY_OF_YEAR, days); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }

    /**
     * That day in the yyyy-MM-dd form the request URLs carry.
     */
    private fun apiDay(days: Int) = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day(days).time)

    /** The GET events requests from the [mark]th request on. */
    private fun eventRequests(mark: Int) = server.requests.drop(mark).filter { it.startsWith("GET /api/v2/events?") }

    /**
     * Depth-first search for a Button with exactly this text; a view that is neither such a button
     * nor a group gives null.
     */
    private fun View.withText(text: String): View? = if (this is Button && this.text == text) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(text) } }

    /**
     * The root view of whichever fragment fills the container at the moment.
     */
    private fun FragmentActivity.list() = supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.requireView()

    @Test
    fun availableShiftsFromTheDrawerFilteredAndAppliedTo() {
        val dashboard = dashboardThrough(R.id.nav_available_shifts)
        // The intent the drawer tap started builds the screen.
        val screen = Robolectric.buildActivity(AvailableShiftsActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup()
        val activity = screen.get()

        // The day after tomorrow, afternoon, bar staff.
        val dayButton = { i: Int -> (activity.findViewById<ViewGroup>(R.id.days_table_layout).getChildAt(i / 3) as ViewGroup).getChildAt(i % 3) as Button }
        // Kept to check later that returning to the filter leaves this label unchanged.
        val label = dayButton(2).text
        dayButton(2).performClick()
        activity.findViewById<View>(R.id.periods_table_layout).withText("Afternoon")!!.performClick()
        // The roles arrive after the screen is shown, so they are waited for before the tap.
        waitFor("roles") { activity.findViewById<View>(R.id.roles_table_layout).withText("Bar staff") != null }
        activity.findViewById<View>(R.id.roles_table_layout).withText("Bar staff")!!.performClick()
        val mark = server.requests.size
        activity.findViewById<View>(R.id.filter_button).performClick()

        val list = { activity.list().findViewById<RecyclerView>(R.id.recyclerView) }
        waitFor("the list") { list().rowIds().toSet() == setOf(2003L, 2004L) }
        // Day 2 as both ends, the afternoon handle, role id 3 for Bar staff, and paging from 0.
        assertEquals(listOf("GET /api/v2/events?date_from=${apiDay(2)}&date_to=${apiDay(2)}&availability_substatus_handle[]=afternoon&tm_role_id[]=3&listing_start=0"),
            eventRequests(mark))

        // The open shift's detail takes the application; back on the list the shift is the employee's.
        list().row(2004L).findViewById<View>(R.id.detail_button).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // A default of true makes the check fail if the extra is missing: the shift is opened as
        // an open shift, not one of the employee's own.
        assertFalse(intent.getBooleanExtra(EventDetailActivity.EVENT_MY_TAG, true))
        // The list screen is paused while the detail is in front and resumed once the application
        // is done.
        screen.pause()
        val detail = Robolectric.buildActivity(EventDetailActivity::class.java, intent).setup().get()
        val detailList = { detail.findViewById<RecyclerView>(R.id.list) }
        waitFor("the event") { 2004L in detailList().rowIds() }
        detailList().row(2004L).findViewById<View>(R.id.btnApply).performClick()
        waitFor("applied") { detailList().row(2004L).findViewById<TextView>(R.id.statusText).text == "applied" }
        // The application went out as a PUT on event 1003's subrequirement 2004.
        assertTrue(server.requests.any { it.startsWith("PUT /api/v2/events/1003/subrequirement/2004") })
        screen.resume()
        waitFor("the list again") { list().rowIds().contains(2004L) && list().row(2004L).findViewById<TextView>(R.id.statusText).text == "applied" }
        val db = GlobalContext.get().get<RoomDB>()
        assertTrue(db.timesheetDao().getAllTimesheets().blockingFirst().any { it.subrequirementId == 2004L && it.timesheetStatus == "applied" })
        // Once more away and back: the list takes the shown result and the new sync's, once each.
        var changes = 0
        // Counts whole-list change notifications from here on.
        list().adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() { override fun onChanged() { changes++ } })
        screen.pause()
        screen.resume()
        waitFor("the sync") { changes >= 2 }
        // Checked right after the wait, so any redraw that has already come in beyond the two
        // fails the test.
        assertEquals(2, changes)

        // Back to the same filter: another day, period and role; the new search carries only these.
        activity.onBackPressed()
        waitFor("the filter") { activity.supportFragmentManager.backStackEntryCount == 0 }
        val filter = activity.list()
        // The new day replaces day 2 rather than adding to it, as the request's single date shows.
        dayButton(5).performClick()
        // Taps toggle: Afternoon and Bar staff, still on from the first search, turn off, while
        // Night and Warehouse turn on, giving night and role 2.
        listOf("Afternoon", "Night", "Bar staff", "Warehouse").forEach { filter.withText(it)!!.performClick() }
        val mark2 = server.requests.size
        filter.findViewById<View>(R.id.filter_button).performClick()
        waitFor("the second search") { eventRequests(mark2).isNotEmpty() }
        assertEquals(listOf("GET /api/v2/events?date_from=${apiDay(5)}&date_to=${apiDay(5)}&availability_substatus_handle[]=night&tm_role_id[]=2&listing_start=0"),
            eventRequests(mark2))
        // The day buttons keep the labels they had.
        assertEquals(label, dayButton(2).text)
        waitFor("the second list") { list().rowIds().toSet() == setOf(2005L) }
    }

    @Test
    fun datesRefusedFilterSentPagedAndEmpty() {
        // Signs in directly and waits for its one result, because this screen is built without the
        // dashboard.
        val login = GlobalContext.get().get<LoginPresenter>().login("anna.worker", "shift2work").test()
        waitFor("login") { login.valueCount() == 1 }
        val screen = Robolectric.buildActivity(AvailableShiftsActivity::class.java).setup()
        val activity = screen.get()
        // Opens the picker for the field, sets the date to the given number of days from today and
        // confirms, waiting for the dialog to open and then close.
        fun pick(layout: Int, days: Int) {
            activity.findViewById<View>(layout).performClick()
            waitFor("the date picker") { activity.supportFragmentManager.findFragmentByTag("date_picker_dialog")?.view != null }
            val dialog = activity.supportFragmentManager.findFragmentByTag("date_picker_dialog") as DialogFragment
            day(days).let { dialog.requireView().findViewById<DatePicker>(R.id.date_picker).updateDate(it[Calendar.YEAR], it[Calendar.MONTH], it[Calendar.DAY_OF_MONTH]) }
            dialog.requireView().findViewById<View>(R.id.positive_button).performClick()
            waitFor("the picker closed") { activity.supportFragmentManager.findFragmentByTag("date_picker_dialog") == null }
        }
        // No day before today; the range runs to the day picked.
        pick(R.id.date_from_layout, -1)
        pick(R.id.date_to_layout, 12)
        // Compared using the app's own toFormattedDate, so the check follows its format.
        assertEquals(day(0).timeInMillis.toFormattedDate(), activity.findViewById<TextView>(R.id.date_from_button).text)
        assertEquals(day(12).timeInMillis.toFormattedDate(), activity.findViewById<TextView>(R.id.date_to_button).text)

        // Two events a page: the next page while the server says there are more.
        server.pageSize = 2
        val mark = server.requests.size
        activity.findViewById<View>(R.id.filter_button).performClick()
        val list = { activity.list().findViewById<RecyclerView>(R.id.recyclerView) }
        // Waits until the rows of every page are in the list.
        waitFor("every page") { list().rowIds().toSet() == setOf(2002L, 2003L, 2004L, 2005L, 2006L, 2007L, 2008L) }
        // listing_start goes 0, 2, 4: each request starts two further on than the one before.
        assertEquals((0..4 step 2).map { "GET /api/v2/events?date_from=${apiDay(0)}&date_to=${apiDay(12)}&listing_start=$it" },
            eventRequests(mark))

        // The day sheet's day and substatus: nothing that day shows the empty state.
        val mark2 = server.requests.size
        // Built from the intent getIntent makes for one day and a substatus.
        val daySheet = Robolectric.buildActivity(AvailableShiftsActivity::class.java,
            AvailableShiftsActivity.getIntent(activity, day(1).timeInMillis, "allday")).setup().get()
        // Waits for both the request and the visible empty state.
        waitFor("the empty state") { eventRequests(mark2).isNotEmpty() && daySheet.list().findViewById<View>(R.id.noDataLayout).visibility == View.VISIBLE }
        // The picked day as both ends, the allday handle and no role.
        assertEquals(listOf("GET /api/v2/events?date_from=${apiDay(1)}&date_to=${apiDay(1)}&availability_substatus_handle[]=allday&listing_start=0"),
            eventRequests(mark2))

        // Rotated while the date picker is open: the picker closes.
        activity.onBackPressed()
        waitFor("the filter") { activity.supportFragmentManager.backStackEntryCount == 0 }
        activity.findViewById<View>(R.id.date_to_layout).performClick()
        waitFor("the date picker") { activity.supportFragmentManager.findFragmentByTag("date_picker_dialog")?.view != null }
        // recreate stands for a rotation; the rebuilt activity's fragment manager must no longer
        // hold the picker.
        val rotated = screen.recreate().get()
        waitFor("the picker closed") { rotated.supportFragmentManager.findFragmentByTag("date_picker_dialog") == null }

        // With one period to choose there is no periods section; roles that arrive later show.
        val substatuses = GlobalContext.get().get<LoadSubstatusInteractor>()
        // The database writes and the interactor's update run on a plain thread that is joined, so
        // they finish before the next screen is built.
        thread {
            GlobalContext.get().get<RoomDB>().substatusDao().apply { clear(); insertSubstatus(Substatus("morning", "Morning", emptyList(), 0)) }
            substatuses.update()
        }.join()
        val onePeriod = Robolectric.buildActivity(AvailableShiftsActivity::class.java).setup().get()
        // With only one substatus stored, the periods section is already gone after setup.
        assertEquals(View.GONE, onePeriod.findViewById<View>(R.id.periods_table_layout).visibility)
        waitFor("no roles yet") { onePeriod.findViewById<View>(R.id.roles_layout).visibility == View.GONE }
        thread {
            // Two roles, ids 1 and 2, are written straight to the table, and the open screen shows
            // them without being rebuilt.
            GlobalContext.get().get<RoomDB>().rolesDao().insertRoleList(listOf("Steward", "Warehouse").mapIndexed { i, name -> Role(i + 1L, 1L, name, true, emptyList(), emptyList()) })
        }.join()
        waitFor("roles") { onePeriod.findViewById<View>(R.id.roles_layout).visibility == View.VISIBLE }
    }
}

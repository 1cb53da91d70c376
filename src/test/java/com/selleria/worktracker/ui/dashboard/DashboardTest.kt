/*
 * Runs the dashboard end to end under Robolectric. Each test signs in through the real interactors
 * and marks notification 3 unseen, then starts DashboardActivity and waits for its first loads
 * before touching views. Dependencies come from the Koin GlobalContext. tearDown closes the Room
 * database and stops Koin, so the next test builds a fresh graph. Helpers find calendar cells by
 * walking the pager, read their DateExtended tags and pump the main looper after clicks. waitFor
 * polls for results that arrive asynchronously, such as saves, uploads, server reads and
 * bottom-sheet rows.
 */
package com.selleria.worktracker.ui.dashboard

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.selleria.worktracker.R
import com.selleria.worktracker.TestServer
import com.selleria.worktracker.io.db.data.NotificationStatus
import com.selleria.worktracker.io.db.data.TimesheetStatus
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.interactor.LoginInteractor
import com.selleria.worktracker.io.interactor.PutNotificationStatusInteractor
import com.selleria.worktracker.io.retrofit.data.TokenResponse
import com.selleria.worktracker.ui.availableshifts.AvailableShiftsActivity
import com.selleria.worktracker.ui.common.calendar.DateExtended
import com.selleria.worktracker.ui.common.calendar.enums.AvailabilityState
import com.selleria.worktracker.ui.common.calendar.enums.CalendarMode
import com.selleria.worktracker.ui.common.calendar.utils.DateUtils
import com.selleria.worktracker.ui.common.calendar.views.CalendarView
import com.selleria.worktracker.ui.common.icons.CalendarDayIcon
import com.selleria.worktracker.ui.events.EventListActivity
import com.selleria.worktracker.ui.events.detail.EventDetailActivity
import com.selleria.worktracker.ui.pages.PagesActivity
import com.selleria.worktracker.ui.settings.SettingsActivity
import com.selleria.worktracker.ui.shifts.ShiftListActivity
import com.selleria.worktracker.ui.timesheet.FillTimesheet
import com.selleria.worktracker.ui.timesheet.FilledTimesheetMapper
import com.selleria.worktracker.ui.timesheet.view.FillTimesheetActivity
import com.selleria.worktracker.waitFor
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * Jobs 4 to 7 through the dashboard as a signed-in user runs them, against the REST server
 * stand-in. Days 7 to 10 from today are this class's own; notification 3 is made unseen first.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    /**
     * Resolves any type from Koin's global container; it works only while Koin is running, so it
     * cannot be used after tearDown's stopKoin.
     */
    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    private lateinit var controller: ActivityController<DashboardActivity>
    private val activity get() = controller.get()
    private val calendar get() = activity.findViewById<CalendarView>(R.id.calendarView)

    @Before
    fun setUp() {
        // setUp only reads this property and discards the value, so only what obtaining the server
        // does matters here.
        TestServer.server
    }

    @After
    fun tearDown() {
        // The database is closed before stopKoin, because get() can no longer resolve RoomDB once
        // Koin has stopped.
        get<RoomDB>().close()
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Signs in, then opens the dashboard with its first loads done. */
    private fun open(user: String = "anna.worker") {
        // One flag serves both calls. It is reset to false between them so the second wait cannot
        // pass on the first call's result.
        var done = false
        get<LoginInteractor>().single(LoginInteractor.Params(user, "shift2work")).subscribe { r -> done = r.isSuccessful() }
        waitFor("sign-in") { done }
        done = false
        // Making notification 3 unseen on every open gives each test the same notification state,
        // whatever an earlier test read.
        get<PutNotificationStatusInteractor>().single(PutNotificationStatusInteractor.Params(3, NotificationStatus.UNSEEN))
            .subscribe { r -> done = r.isSuccessful() }
        waitFor("notification 3 unseen") { done }
        // setup() takes the activity through create, start and resume. The wait below holds until
        // the substatus label is visible, which these tests treat as the end of the first loads.
        controller = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        waitFor("substatuses") { activity.findViewById<View>(R.id.textAvailableFor).visibility == View.VISIBLE }
    }

    /**
     * Adds offset days to DateUtils.getCalendar() and returns the millis. For example, offset -1
     * gives the same clock time one day back, which is then compared by equality with each cell's
     * DateExtended.time.
     */
    private fun time(offset: Int) = DateUtils.getCalendar().apply { add(Calendar.DAY_OF_MONTH, offset) }.timeInMillis

    /** The calendar's cell of the day [offset] days from today (the pager holds this month and the two around it). */
    private fun cell(offset: Int): View {
        val pager = activity.findViewById<ViewGroup>(R.id.calendarViewPager)
        // Flattens pages into weeks and weeks into day views, skipping each page's first child,
        // and returns the first view tagged with the wanted time. first throws
        // NoSuchElementException when that day is not in any loaded page.
        return (0 until pager.childCount).map { pager.getChildAt(it) as ViewGroup }
            .flatMap { page -> (1 until page.childCount).map { page.getChildAt(it) as ViewGroup } }
            .flatMap { week -> (0 until week.childCount).map { week.getChildAt(it) } }
            .first { (it.tag as? DateExtended)?.time == time(offset) }
    }

    private fun day(offset: Int) = cell(offset).tag as DateExtended

    /**
     * Reads the timesheet status drawn by the cell's CalendarDayIcon, which is how the tests see
     * shifts on the calendar.
     */
    private fun status(offset: Int) = cell(offset).findViewById<CalendarDayIcon>(R.id.calendarDayIcon).timesheetStatus

    /**
     * Every click idles the main looper afterwards, so posted UI work, such as a mode change or a
     * dialog, has run before the next assertion.
     */
    private fun click(id: Int) = activity.findViewById<View>(id).performClick().also { idle() }

    /** Taps a day in edit mode and waits for its save to end. */
    private fun tap(offset: Int) {
        cell(offset).performClick()
        // The wait ends once inProgress is cleared, which happens both after a successful save and
        // after a failed one that rolls back. Callers check the outcome themselves.
        waitFor("save of day $offset") { !day(offset).inProgress }
    }

    /**
     * Pops the next intent from the shadow's queue, so each call consumes exactly one launch in
     * the order the launches happened.
     */
    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    private fun assertStarted(screen: Class<*>) = assertEquals(screen.name, started().component?.className)

    /** Row [position] of a bottom sheet's list, laid out. */
    private fun sheetRow(tag: String, position: Int): View {
        // The sheet is found by its tag, and the wait holds until the adapter has more items than
        // the requested position.
        val list = activity.supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<RecyclerView>(R.id.notificationList)
        waitFor("rows of $tag") { list.adapter!!.itemCount > position }
        // A fixed 1080 by 4000 measure and layout gives the RecyclerView child views;
        // findViewHolderForAdapterPosition only returns rows that have been laid out.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun dashboardShowsProfileCalendarAndCounterAndOpensItsScreens() {
        open()
        val nav = activity.findViewById<NavigationView>(R.id.nav_view)
        // Several separate loads end here together: the drawer header name, today's cell status, a
        // drawer item with id -1, and a notification counter of "1".
        waitFor("profile, shifts and notifications") {
            nav.getHeaderView(0).findViewById<TextView>(R.id.txtFullName).text.toString() == "Anna Novak" &&
                status(0) == TimesheetStatus.ASSIGNED && nav.menu.findItem(-1) != null &&
                activity.findViewById<TextView>(R.id.textNotificationCounter).text.toString() == "1"
        }
        // The month label must equal DateUtils.getMonthDate for the current date, formatted with
        // the activity as context.
        assertEquals(DateUtils.getMonthDate(activity, Calendar.getInstance()),
            activity.findViewById<TextView>(R.id.currentMonthLabel).text.toString())
        // Seeded: available all day tomorrow, unavailable in 3 days; today's shift assigned (above).
        assertEquals(AvailabilityState.AVAILABLE to "allday", day(1).availability to day(1).substatus)
        assertEquals(AvailabilityState.NA, day(3).availability)
        // 1.2.0 is out, this is 1.1.10.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("update_app_dialog"))

        // Each drawer item, including the one with id 1, must start its screen. Each check
        // consumes one started intent, so the items are checked one at a time.
        mapOf(R.id.nav_events to EventListActivity::class.java, R.id.nav_shifts to ShiftListActivity::class.java,
            R.id.nav_available_shifts to AvailableShiftsActivity::class.java, R.id.nav_settings to SettingsActivity::class.java,
            1 to PagesActivity::class.java).forEach { (item, screen) ->
            nav.menu.performIdentifierAction(item, 0)
            assertStarted(screen)
        }

        // A timesheet filled and signed but not uploaded goes up when the dashboard resumes.
        val start = time(0) + TimeUnit.HOURS.toMillis(13)
        // The signature path points to a real temporary file with three bytes written to it.
        val signature = File.createTempFile("signature", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val filled = get<FilledTimesheetMapper>().map(FillTimesheet(1002L, 3002L, 480L, null, emptyList(), start,
            start + TimeUnit.HOURS.toMillis(8), 30, "Picker", clientName = "Client", signatureUrl = signature.path, signatureTimestamp = start))
        // The insert runs on the io scheduler and is blocked on, so the row is in the database
        // before the pause and resume that should send it.
        Completable.fromAction { get<RoomDB>().filledTimesheetDao().insertFilledTimesheet(filled) }.subscribeOn(Schedulers.io()).blockingAwait()
        // Pausing and resuming runs onResume again; that is where this test expects waiting filled
        // timesheets to be uploaded, as the toast below confirms.
        controller.pause().resume()
        waitFor("upload") { ShadowToast.getTextOfLatestToast() == "Your filled timesheets were uploaded." }
    }

    @Test
    fun profileWithoutLocationIsAskedForOne() {
        open("ben.starter")
        // This dialog is looked up in the framework fragmentManager, not the support one, under
        // the tag "daad".
        waitFor("location dialog") { activity.fragmentManager.findFragmentByTag("daad") != null }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.locationWarning).visibility)
    }

    @Test
    fun availabilityEditedDayByDay() {
        open()
        click(R.id.btnEditAvailability)
        // The edit button switches the calendar itself into EDIT mode and shows the edit
        // container.
        assertEquals(CalendarMode.EDIT, calendar.getCalendarMode())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.containerEditMode).visibility)

        // The company's substatuses: morning, afternoon, night, all day.
        click(R.id.substatusMenuLayout)
        // The popup lives in the framework fragmentManager. Child 2 of its list is tapped, and the
        // label check below confirms it is Night.
        activity.fragmentManager.findFragmentByTag("substatus_popup").view.findViewById<ViewGroup>(R.id.substatusList)
            .getChildAt(2).performClick()
        idle()
        assertEquals("Night", activity.findViewById<TextView>(R.id.textAvailableName).text.toString())
        tap(8)
        // The cell shows the AVAILABLE state with the substatus "night" picked in the popup.
        assertEquals(AvailabilityState.AVAILABLE to "night", day(8).availability to day(8).substatus)
        // Switches the edit tool to unavailable, so the next tap saves NA with no substatus.
        click(R.id.linearUnavailable)
        tap(9)
        assertEquals(AvailabilityState.NA to null, day(9).availability to day(9).substatus)

        // Days were set, so done leaves at once; availability is read again shortly after.
        click(R.id.linearDone)
        assertEquals(CalendarMode.NORMAL, calendar.getCalendarMode())
        // Advancing the looper clock by two seconds lets the delayed re-read run; the wait below
        // then polls the database until it shows the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor("availability read again") {
            // Keeps only rows whose dateFrom, taken to midnight, falls on day 8 or 9, in the order
            // the DAO emits them. The raw state strings must be "available" with "night", then
            // "na" with null.
            get<RoomDB>().availabilityDao().getAllAvailability().blockingFirst().filter { DateUtils.getMidnight(it.dateFrom) in listOf(time(8), time(9)) }
                .map { it.availabilityState to it.availabilitySubstatus } == listOf("available" to "night", "na" to null)
        }

        // A tool picked and no day set: done asks first.
        click(R.id.btnEditAvailability)
        click(R.id.linearAvailable)
        click(R.id.linearDone)
        // The dialog is taken right after Done. The mode stays EDIT until its positive button is
        // clicked and the looper idles.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(CalendarMode.EDIT, calendar.getCalendarMode())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(CalendarMode.NORMAL, calendar.getCalendarMode())
    }

    @Test
    fun pastDayRefusedAndFailedSaveRolledBack() {
        open()
        click(R.id.btnEditAvailability)
        // Yesterday's state is saved first, so the refusal can be checked as no change to
        // availability and no progress shown.
        val yesterday = day(-1).availability
        cell(-1).performClick()
        idle()
        assertEquals("You can't set availability for a day in the past.", ShadowToast.getTextOfLatestToast())
        assertEquals(yesterday to false, day(-1).availability to day(-1).inProgress)

        // The server refuses the session (and its refresh): the day goes back to what it was.
        assertEquals(AvailabilityState.UNKNOWN, day(10).availability)
        // The token is replaced only after open(), so sign-in and the first loads still used a
        // valid session.
        get<AuthPrefs>().setAccessToken(TokenResponse("Bearer", 3600, "revoked", "unknown"))
        click(R.id.linearUnavailable)
        tap(10)
        assertEquals(AvailabilityState.UNKNOWN, day(10).availability)
        assertEquals("Error when trying to refresh access token", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun dayTapOpensItsShiftsLeadingToDetailTimesheetAndAvailableShifts() {
        open()
        // Waits until day -3 shows ASSIGNED, so the shifts and timesheet 3001 are stored locally
        // before that row is read below.
        waitFor("shifts") { status(-3) == TimesheetStatus.ASSIGNED }
        // Spring Fair three days ago, assigned; its timesheet not yet approved by the organisation.
        val db = get<RoomDB>()
        // Timesheet 3001 is stored again with orgApproval false, which the fill button on the
        // sheet's row depends on.
        Completable.fromAction { db.timesheetDao().insertTimesheet(db.timesheetDao().getTimesheetById(3001).blockingFirst().copy(orgApproval = false)) }
            .subscribeOn(Schedulers.io()).blockingAwait()
        cell(-3).performClick()
        idle()
        // Row 1 of the day's sheet is used: tapping the row opens event 1001, and its fill button
        // opens FillTimesheetActivity.
        val row = sheetRow("SubrequirementBottomFragment", 1)
        row.performClick()
        assertEquals(1001L, started().getLongExtra(EventDetailActivity.EVENT_ID_TAG, 0))
        row.findViewById<View>(R.id.fill_timesheet_button).performClick()
        assertStarted(FillTimesheetActivity::class.java)

        // A coming day without shifts offers the available shifts of that day.
        (activity.supportFragmentManager.findFragmentByTag("SubrequirementBottomFragment") as DialogFragment).dismiss()
        idle()
        cell(7).performClick()
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("SubrequirementBottomFragment")!!.requireView()
        waitFor("empty day") { sheet.findViewById<View>(R.id.noDataLayoutWithSearch).visibility == View.VISIBLE }
        sheet.findViewById<View>(R.id.button_search_available_shifts).performClick()
        // The day is handed on under the key "arg_date" as the exact value of time(7).
        assertEquals(time(7), started().getLongExtra("arg_date", 0))
    }

    @Test
    fun notificationOpenedIsReadAndDoesItsAction() {
        open()
        val counter = activity.findViewById<TextView>(R.id.textNotificationCounter)
        waitFor("counter") { counter.text.toString() == "1" }
        // Newest first: edit your availability, a page, an event.
        click(R.id.layoutNotificationCounter)
        sheetRow("NotificationBottomFragment", 0).performClick()
        // The counter hides once the read reaches the server. The first row's action has also put
        // the calendar into EDIT mode.
        waitFor("read on the server") { counter.visibility == View.GONE }
        assertEquals(CalendarMode.EDIT, calendar.getCalendarMode())
        // Idling between sheets lets the previous one settle before the counter is tapped again.
        idle()
        click(R.id.layoutNotificationCounter)
        sheetRow("NotificationBottomFragment", 1).performClick()
        // The second row opens PagesActivity with page id 2, and the third opens event 1002.
        assertEquals(2L, started().getLongExtra(PagesActivity.KEY_PAGE_ID, 0))
        idle()
        click(R.id.layoutNotificationCounter)
        sheetRow("NotificationBottomFragment", 2).performClick()
        assertEquals(1002L, started().getLongExtra(EventDetailActivity.EVENT_ID_TAG, 0))
    }
}

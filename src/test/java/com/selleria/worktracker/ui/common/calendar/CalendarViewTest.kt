/*
 * Drives a real CalendarView inside a bare Robolectric activity: the view is attached and dated to
 * now, then the main looper is idled so its pages exist. Only after that is it given one
 * availability record and a day-click listener. The test finds the cell for today by walking the
 * pager's pages, weeks and days, then checks the cell's DateExtended tag and its progress view.
 * The order matters, because setAvailability and the cell lookup need the laid-out pages.
 */
package com.selleria.worktracker.ui.common.calendar

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.selleria.worktracker.R
import com.selleria.worktracker.io.db.data.Availability
import com.selleria.worktracker.io.db.data.Substatus
import com.selleria.worktracker.ui.common.calendar.enums.AvailabilityState
import com.selleria.worktracker.ui.common.calendar.enums.CalendarMode
import com.selleria.worktracker.ui.common.calendar.utils.DateUtils
import com.selleria.worktracker.ui.common.calendar.views.CalendarView
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CalendarViewTest {

    /**
     * A day shows its loaded availability; in EDIT mode a tap hands on the picked tool, with the
     * substatus only for AVAILABLE, and the day shows progress until it is redrawn.
     */
    @Test
    fun editModeTapHandsOnToolAndShowsProgress() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Built with an empty Robolectric attribute set, so no XML attributes are applied to the
        // view.
        val calendarView = CalendarView(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(calendarView)
        calendarView.setDate(Calendar.getInstance())
        // The pager makes its pages when it is laid out.
        shadowOf(Looper.getMainLooper()).idle()
        // Today's time comes from DateUtils.getCalendar(), the same source the cells' times are
        // compared against; dayCell matches with ==, so any other time of day would find no cell.
        val today = DateUtils.getCalendar().timeInMillis
        // The record spans only today, and its state string "na" is what the cell must then show
        // as AvailabilityState.NA.
        calendarView.setAvailability(listOf(Availability(1, 1, 1, today, today, "na")))
        // Each callback is stored as a (state, substatus) pair in call order, so one assertion
        // checks both taps and their sequence.
        val taps = mutableListOf<Pair<AvailabilityState, Substatus?>>()
        calendarView.setOnDayClickListener { _, state, substatus -> taps += state to substatus }

        val cell = dayCell(calendarView, today)
        val day = cell.tag as DateExtended
        assertEquals(AvailabilityState.NA, day.availability)

        val morning = Substatus("am", "Morning", emptyList(), Color.GREEN)
        // Mode, substatus and tool are all set before the first click. The substatus stays set for
        // the second click, yet the NA callback is expected to carry null.
        calendarView.setCalendarMode(CalendarMode.EDIT)
        calendarView.setSubstatus(morning)
        calendarView.setEditTool(AvailabilityState.AVAILABLE)
        cell.performClick()
        calendarView.setEditTool(AvailabilityState.NA)
        cell.performClick()
        assertEquals(listOf(AvailabilityState.AVAILABLE to morning, AvailabilityState.NA to null), taps)
        // No save runs in this test, so nothing clears the flag the taps set, and it must still be
        // true here.
        assertTrue(day.inProgress)
        assertEquals(View.VISIBLE, cell.findViewById<View>(R.id.dayProgress).visibility)

        // Clearing the flag does not touch the view by itself; updateDayViews must be called to
        // redraw the cell from its DateExtended.
        day.inProgress = false
        calendarView.updateDayViews(day)
        assertEquals(View.GONE, cell.findViewById<View>(R.id.dayProgress).visibility)
    }

    /**
     * Each page is searched from child 1, so its first child is skipped. Only views tagged with a
     * DateExtended are compared, and if no day matches, the test fails with an AssertionError that
     * names the time.
     */
    private fun dayCell(calendarView: CalendarView, time: Long): View {
        val pager = calendarView.findViewById<ViewGroup>(R.id.calendarViewPager)
        for (page in 0 until pager.childCount) {
            val weeks = pager.getChildAt(page) as ViewGroup
            for (week in 1 until weeks.childCount) {
                val days = weeks.getChildAt(week) as ViewGroup
                for (i in 0 until days.childCount) {
                    if ((days.getChildAt(i).tag as? DateExtended)?.time == time) return days.getChildAt(i)
                }
            }
        }
        throw AssertionError("no cell for $time")
    }
}

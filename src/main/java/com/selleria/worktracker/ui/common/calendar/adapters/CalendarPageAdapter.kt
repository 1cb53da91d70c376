package com.selleria.worktracker.ui.common.calendar.adapters

import android.content.Context
import android.graphics.Color
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.selleria.worktracker.R
import com.selleria.worktracker.io.db.data.Availability
import com.selleria.worktracker.io.db.data.EventAllData
import com.selleria.worktracker.io.db.data.SubrequirementAllData
import com.selleria.worktracker.io.db.data.TimesheetStatus
import com.selleria.worktracker.ui.common.calendar.DateExtended
import com.selleria.worktracker.ui.common.calendar.enums.AvailabilityState
import com.selleria.worktracker.ui.common.calendar.enums.CalendarMode
import com.selleria.worktracker.ui.common.calendar.utils.CalendarProperties
import com.selleria.worktracker.ui.common.calendar.utils.DateUtils
import com.selleria.worktracker.ui.common.icons.CalendarDayIcon
import com.selleria.worktracker.ui.mapper.SubrequirementAllDataMapper
import com.selleria.worktracker.utils.inPast
import com.selleria.worktracker.utils.visibleOrGone
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Date

/**
 * Month pages of the calendar: page n shows the n-th month after calendarProperties.currentDate's,
 * as a row of weekday names and six weeks of days.
 */
class CalendarPageAdapter(
        private val context: Context,
        private val calendarProperties: CalendarProperties
) : PagerAdapter() {

    companion object {
        /**
         * 100 years on each side of CalendarView's first visible page (1200)
         */
        private const val CALENDAR_SIZE = 2401
        private const val WEEKS = 6
        private const val DAYS_IN_WEEK = 7
    }

    /**
     * Days shown so far, by their midnight. The day click listener gets these objects and
     * update(day) takes them back.
     */
    private val days = HashMap<Long, DateExtended>()
    private var availability: List<Availability> = emptyList()

    /**
     * Status of the employee's shifts on each day, by the day's midnight
     */
    private var timesheetStatuses: Map<Long, TimesheetStatus> = emptyMap()

    /**
     * Pages that the pager holds, by position
     */
    private val pages = SparseArray<ViewGroup>()

    override fun getCount() = CALENDAR_SIZE

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    /**
     * Every page is made again on notifyDataSetChanged, as after setDate each position shows
     * another month.
     */
    override fun getItemPosition(`object`: Any) = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        val page = inflater.inflate(R.layout.calendar_page, container, false) as ViewGroup
        page.addView(createWeekdayRow())
        repeat(WEEKS) {
            val week = LinearLayout(context)
            repeat(DAYS_IN_WEEK) { week.addView(inflater.inflate(R.layout.calendar_day, week, false)) }
            page.addView(week)
        }
        bindPage(page, position)
        container.addView(page)
        pages.put(position, page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
        if (pages.get(position) === `object`) pages.remove(position)
    }

    /**
     * Redraws every page, e.g. after a mode change.
     */
    fun update() {
        for (i in 0 until pages.size()) {
            bindPage(pages.valueAt(i), pages.keyAt(i))
        }
    }

    /**
     * A day gets the best status of its shifts: ASSIGNED, then APPLIED, else NOTIFIED.
     */
    fun update(eventDays: List<EventAllData>) {
        timesheetStatuses = eventDays
                .flatMap { SubrequirementAllDataMapper.mapToList(it) }
                .groupBy { it.subrequirement.dateFrom }
                .mapValues { (_, shifts) -> bestStatus(shifts) }
        update()
    }

    /**
     * Redraws the day, animated when the day asks for it.
     */
    fun update(day: DateExtended) {
        days[day.time] = day
        forEachCell { cell ->
            if ((cell.tag as? DateExtended)?.time == day.time) {
                bindDay(cell, day)
                if (day.isAnimated) {
                    cell.findViewById<View>(R.id.calendarDayIcon).apply {
                        scaleX = 0.6f
                        scaleY = 0.6f
                        animate().scaleX(1f).scaleY(1f).setDuration(200).start()
                    }
                }
            }
        }
        day.isAnimated = false
    }

    /**
     * Days that are being saved or were changed here keep their state.
     */
    fun updateAvailability(availability: List<Availability>) {
        this.availability = availability
        days.values.forEach { if (!it.inProgress && !it.isUpdated) applyAvailability(it) }
        update()
    }

    private fun bestStatus(shifts: List<SubrequirementAllData>): TimesheetStatus = when {
        shifts.any { it.timesheetStatus == TimesheetStatus.ASSIGNED } -> TimesheetStatus.ASSIGNED
        shifts.any { it.timesheetStatus == TimesheetStatus.APPLIED } -> TimesheetStatus.APPLIED
        else -> TimesheetStatus.NOTIFIED
    }

    /**
     * The last availability whose dates hold the day sets its state.
     */
    private fun applyAvailability(day: DateExtended) {
        val dayAvailability = availability.lastOrNull {
            DateUtils.getMidnight(it.dateFrom) <= day.time && day.time <= it.dateTo
        }
        day.availability = AvailabilityState.fromString(dayAvailability?.availabilityState)
        day.substatus = dayAvailability?.availabilitySubstatus
    }

    private fun getDay(time: Long) = days.getOrPut(time) { DateExtended(time).also { applyAvailability(it) } }

    private fun createWeekdayRow(): View {
        val names = DateFormatSymbols.getInstance().shortWeekdays
        val firstDayOfWeek = Calendar.getInstance().firstDayOfWeek
        return LinearLayout(context).apply {
            for (i in 0 until DAYS_IN_WEEK) {
                addView(TextView(context).apply {
                    // shortWeekdays holds SUNDAY (1) to SATURDAY (7)
                    text = names[(firstDayOfWeek - 1 + i) % DAYS_IN_WEEK + 1]
                    gravity = Gravity.CENTER
                }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
    }

    private fun bindPage(page: ViewGroup, position: Int) {
        val month = calendarProperties.currentDate.clone() as Calendar
        month.set(Calendar.DAY_OF_MONTH, 1)
        month.add(Calendar.MONTH, position)
        DateUtils.setMidnight(month)
        // The first week starts on the first day of the week that holds the 1st.
        val day = month.clone() as Calendar
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) - day.firstDayOfWeek + DAYS_IN_WEEK) % DAYS_IN_WEEK))
        for (week in 1..WEEKS) {
            val row = page.getChildAt(week) as ViewGroup
            for (i in 0 until DAYS_IN_WEEK) {
                val cell = row.getChildAt(i)
                if (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                    val dateExtended = getDay(day.timeInMillis)
                    cell.visibility = View.VISIBLE
                    cell.tag = dateExtended
                    cell.setOnClickListener { onDayClick(dateExtended, cell) }
                    bindDay(cell, dateExtended)
                } else {
                    // Days of the months around are left blank.
                    cell.visibility = View.INVISIBLE
                    cell.tag = null
                    cell.setOnClickListener(null)
                }
                day.add(Calendar.DAY_OF_MONTH, 1)
            }
        }
    }

    private fun bindDay(cell: View, day: DateExtended) {
        cell.findViewById<CalendarDayIcon>(R.id.calendarDayIcon).apply {
            date = Date(day.time)
            setAvailabilityStatus(day.availability, availabilityColor(day))
            timesheetStatus = timesheetStatuses[day.time] ?: TimesheetStatus.NOTIFIED
        }
        cell.findViewById<View>(R.id.dayProgress).visibleOrGone(day.inProgress)
        // Past days can't be set, so EDIT mode fades them.
        cell.alpha = if (calendarProperties.calendarMode == CalendarMode.EDIT && day.time.inPast()) 0.4f else 1f
    }

    private fun availabilityColor(day: DateExtended): Int = when (day.availability) {
        AvailabilityState.AVAILABLE -> calendarProperties.substatuses.firstOrNull { it.handle == day.substatus }?.color
                ?: ContextCompat.getColor(context, R.color.calendar_available)
        AvailabilityState.NA -> ContextCompat.getColor(context, R.color.calendar_unavailable)
        AvailabilityState.UNKNOWN -> Color.TRANSPARENT
    }

    /**
     * In EDIT mode the listener gets the picked tool, with the picked substatus for AVAILABLE, and
     * the day shows what the listener set on it at once. A day about to be saved shows progress
     * until the listener's caller redraws it through update(day); a past day is refused there.
     */
    private fun onDayClick(day: DateExtended, cell: View) {
        val listener = calendarProperties.onDayClickListener ?: return
        if (calendarProperties.calendarMode == CalendarMode.EDIT) {
            val tool = calendarProperties.editTool
            day.inProgress = !day.time.inPast()
            listener(day, tool, if (tool == AvailabilityState.AVAILABLE) calendarProperties.substatus else null)
            bindDay(cell, day)
        } else {
            listener(day, day.availability, null)
        }
    }

    private fun forEachCell(action: (View) -> Unit) {
        for (i in 0 until pages.size()) {
            val page = pages.valueAt(i)
            for (week in 1..WEEKS) {
                val row = page.getChildAt(week) as ViewGroup
                for (d in 0 until DAYS_IN_WEEK) action(row.getChildAt(d))
            }
        }
    }
}

package com.selleria.worktracker.ui.common.calendar.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.applandeo.materialcalendarview.exceptions.OutOfDateRangeException
import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener
import com.selleria.worktracker.R
import com.selleria.worktracker.io.db.data.Availability
import com.selleria.worktracker.io.db.data.EventAllData
import com.selleria.worktracker.io.db.data.Substatus
import com.selleria.worktracker.ui.common.calendar.DateExtended
import com.selleria.worktracker.ui.common.calendar.adapters.CalendarPageAdapter
import com.selleria.worktracker.ui.common.calendar.enums.AvailabilityState
import com.selleria.worktracker.ui.common.calendar.enums.CalendarMode
import com.selleria.worktracker.ui.common.calendar.utils.CalendarProperties
import com.selleria.worktracker.ui.common.calendar.utils.DateUtils
import java.util.Calendar
import java.util.Date
import timber.log.Timber

class CalendarView : LinearLayout {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initControl(context, attrs)
        initCalendar()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initControl(context, attrs)
        initCalendar()
    }

    companion object {
        private const val FIRST_VISIBLE_PAGE = 1200
    }

    internal val calendarProperties: CalendarProperties by lazy { createCalendarProperties(this) }

    /**
     * Used to save current selected page when page has been changed
     */
    private var currentPage = 0

    /**
     * Return page with currently selected date
     */
    private val currentPageDate: Calendar
        get() {
            val currentPageDate = calendarProperties.currentDate.clone() as Calendar
            // Day 1 is set before adding months so a day such as the 31st is never clamped into a
            // shorter month and the result is always the first of the month.
            currentPageDate.set(Calendar.DAY_OF_MONTH, 1)
            currentPageDate.add(Calendar.MONTH, findViewById<CalendarViewPager>(R.id.calendarViewPager).currentItem)

            return currentPageDate
        }

    /**
     * Inflates the layout and loads all view elements
     */
    private fun initControl(context: Context, attrs: AttributeSet) {
        LayoutInflater.from(context).inflate(R.layout.calendar_view, this)
        initUiElements()
    }

    /**
     * Loads all ui elements
     */
    private fun initUiElements() {
        val firstDate = calendarProperties.currentDate
        // Must run before initCalendar, which creates the adapter and moves the pager to
        // FIRST_VISIBLE_PAGE.
        firstDate.add(Calendar.MONTH, -FIRST_VISIBLE_PAGE)

        findViewById<ImageButton>(R.id.forwardButton)
                .setOnClickListener(onNextClickListener)

        findViewById<ImageButton>(R.id.previousButton)
                .setOnClickListener(onPreviousClickListener)
    }

    private lateinit var calendarPageAdapter: CalendarPageAdapter

    private fun initCalendar() {
        Timber.d("CALENDAR initCalendar ...")
        calendarPageAdapter = CalendarPageAdapter(context, calendarProperties)

        findViewById<CalendarViewPager>(R.id.calendarViewPager).adapter = calendarPageAdapter
        findViewById<CalendarViewPager>(R.id.calendarViewPager).addOnPageChangeListener(onPageChangeListener)
        findViewById<CalendarViewPager>(R.id.calendarViewPager).currentItem = FIRST_VISIBLE_PAGE
    }

    /**
     * Sets new listener for previous button
     */
    fun setOnPreviousPageChangeListener(listener: OnCalendarPageChangeListener) {
        calendarProperties.onPreviousPageChangeListener = listener
    }

    /**
     * Sets new listener for forward button
     */
    fun setOnForwardPageChangeListener(listener: OnCalendarPageChangeListener) {
        calendarProperties.onForwardPageChangeListener = listener
    }

    /**
     * Used to not allow scrolling months before and after set dates.
     * It disables scrolling if current page exceeds any limit.
     *
     * @param position - position of current page
     */
    internal fun isScrollingLimited(nextPage: Calendar, position: Int): Boolean {
        // Returns true when the page was refused, so the header and page listeners are not updated
        // for a month outside the range.
        return when {
            DateUtils.isMonthBefore(calendarProperties.minimumDate, nextPage) -> {
                // Moving the pager one page back toward the allowed range triggers onPageSelected
                // again for that page, which then updates the header.
                findViewById<CalendarViewPager>(R.id.calendarViewPager).currentItem = position + 1
                true
            }
            DateUtils.isMonthAfter(calendarProperties.maximumDate, nextPage) -> {
                findViewById<CalendarViewPager>(R.id.calendarViewPager).currentItem = position - 1
                true
            }
            else -> false
        }
    }

    /**
     * Sets a name of current month and year after calendar page change
     *
     * @param currentPage - current visible month
     */
    internal fun setHeaderName(currentPage: Calendar, position: Int) {
        findViewById<TextView>(R.id.currentMonthLabel)
                .apply { text = DateUtils.getMonthDate(context, currentPage) }

        findViewById<TextView>(R.id.currentYearLabel)
                .apply { text = DateUtils.getYearDate(currentPage) }

        callOnPageChangeListeners(position)
    }

    /**
     * Called after page has been changed to determine witch
     * Listener use
     *
     * @param position - position of current page
     */
    private fun callOnPageChangeListeners(position: Int) {
        val forwardListener = calendarProperties.onForwardPageChangeListener
        // Only the direction relative to the last recorded page decides which listener fires; an
        // unchanged position fires neither.
        if (position > currentPage && forwardListener != null) {
            forwardListener.onChange()
        }

        val previousListener = calendarProperties.onPreviousPageChangeListener
        if (position < currentPage && previousListener != null) {
            previousListener.onChange()
        }

        currentPage = position
    }

    /**
     * Sets the listener called when a day is clicked
     */
    fun setOnDayClickListener(onDayClickListener: (day: DateExtended, state: AvailabilityState, substatus: Substatus?) -> Unit) {
        calendarProperties.onDayClickListener = onDayClickListener
    }

    /**
     * The method sets the calendar page and day.
     * Throws an exception when dates are exceeded.
     *
     * @param date - first visible date
     */
    @Throws(OutOfDateRangeException::class)
    fun setDate(date: Calendar) {
        // Bounds are checked before setMidnight, so the time of day counts: a date on the maximum
        // day but later in the day than maximumDate is still rejected. A null bound means no limit
        // on that side.
        if (calendarProperties.minimumDate != null && date.before(calendarProperties.minimumDate)) {
            throw OutOfDateRangeException("SET DATE EXCEEDS THE MINIMUM DATE")
        } else if (calendarProperties.maximumDate != null && date.after(calendarProperties.maximumDate)) {
            throw OutOfDateRangeException("SET DATE EXCEEDS THE MAXIMUM DATE")
        }
        DateUtils.setMidnight(date)

        calendarProperties.selectedDate.time = date.time
        calendarProperties.currentDate.time = date.time
        // Pages are counted in months from currentDate, so moving it back FIRST_VISIBLE_PAGE
        // months makes page FIRST_VISIBLE_PAGE show the month of date, and page 1201 the month
        // after it.
        calendarProperties.currentDate.add(Calendar.MONTH, -FIRST_VISIBLE_PAGE)

        findViewById<TextView>(R.id.currentMonthLabel).apply { text = DateUtils.getMonthDate(context, date) }
        findViewById<TextView>(R.id.currentYearLabel).apply { text = DateUtils.getYearDate(date) }

        // If the pager is already on FIRST_VISIBLE_PAGE no page change may be reported, which is
        // why the header labels are set directly above instead of through onPageSelected.
        findViewById<CalendarViewPager>(R.id.calendarViewPager).currentItem = FIRST_VISIBLE_PAGE
        // Every page now maps to a different month, so all pages must be redrawn, not just the
        // visible one.
        calendarPageAdapter.notifyDataSetChanged()
    }

    /**
     * The method sets the calendar page and day.
     * Throws an exception when dates are exceeded.
     *
     * @param currentDate - first visible date
     */
    @Throws(OutOfDateRangeException::class)
    fun setDate(currentDate: Date) {
        // Uses the default time zone and locale of the device.
        val calendar = Calendar.getInstance().apply { time = currentDate }
        setDate(calendar)
    }

    fun updateEvents(eventDays: List<EventAllData>) {
        calendarProperties.eventAllDataList = eventDays
        calendarPageAdapter.update(eventDays)
    }
    /**
     * Method sets a minimum date for the calendar.
     * If the minimum date is set then you can only select a date
     * that is not exceeded by the set date.
     * Hours, minutes, seconds still not used
     *
     * @param calendar - calendar date to be set as minimum
     */
    fun setMinimumDate(calendar: Calendar) {
        calendarProperties.minimumDate = calendar
    }

    /**
     * Method sets a maximum date for the calendar.
     * If the maximum date is set then you can only select a date
     * that is not exceeded by the set date.
     * Hours, minutes, seconds still not used
     *
     * @param calendar - calendar date to be set as maximum
     */
    fun setMaximumDate(calendar: Calendar) {
        calendarProperties.maximumDate = calendar
    }

    /**
     * Navigates to the current month page.
     */
    fun showCurrentMonthPage() {
        findViewById<CalendarViewPager>(R.id.calendarViewPager).apply {
            // Moves by the number of months between today and the shown page, with smooth
            // scrolling; range limits still apply through onPageSelected.
            setCurrentItem(currentItem - DateUtils.getMonthsBetweenDates(DateUtils.getCalendar(), currentPageDate), true)
        }
    }

    fun setAvailability(availability: List<Availability>) {
        calendarPageAdapter.updateAvailability(availability)
        calendarProperties.availibilityList = availability
    }

    fun setCalendarMode(mode: CalendarMode) {
        if (mode == CalendarMode.EDIT) {
            // In EDIT mode no month before the current one can be shown or set; other modes remove
            // the minimum entirely.
            calendarProperties.minimumDate = Calendar.getInstance()
            callOnPageChangeListeners(currentPage)
        } else {
            calendarProperties.minimumDate = null
        }

        calendarProperties.calendarMode = mode
        // Runs after the mode is stored so redrawn pages see the new mode.
        calendarPageAdapter.update()
    }

    fun updateDayViews(day: DateExtended) {
        // Flags are set on the day before it is passed, so the adapter sees it as changed and
        // animated.
        day.isUpdated = true
        day.isAnimated = true
        calendarPageAdapter.update(day)
    }

    fun getCalendarMode(): CalendarMode {
        return calendarProperties.calendarMode
    }

    fun setEditTool(state: AvailabilityState) {
        calendarProperties.editTool = state
    }

    fun setSubstatus(substatus: Substatus) {
        calendarProperties.substatus = substatus
    }

    fun getSubstatus(): Substatus? = calendarProperties.substatus

    fun setSubstatuses(substatuses: List<Substatus>) {
        calendarProperties.substatuses = substatuses
    }

    /**
     * OnClickListener for forward button
     */
    private val onNextClickListener = View.OnClickListener {
        // No range check here; a page outside the minimum or maximum is pushed back by
        // isScrollingLimited.
        findViewById<CalendarViewPager>(R.id.calendarViewPager).currentItem = findViewById<CalendarViewPager>(R.id.calendarViewPager).currentItem + 1

    }

    /**
     * OnClickListener for previous button
     */
    private val onPreviousClickListener = View.OnClickListener {
        findViewById<CalendarViewPager>(R.id.calendarViewPager).currentItem = findViewById<CalendarViewPager>(R.id.calendarViewPager).currentItem - 1
    }

    /**
     * On page change listener of [calendarViewPager]
     */
    private val onPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            val nextPage = calendarProperties.currentDate.clone() as Calendar
            nextPage.add(Calendar.MONTH, position)

            val hasScrollingLimited = isScrollingLimited(nextPage, position)
            if (!hasScrollingLimited) setHeaderName(nextPage, position)
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    /**
     * Get list of events for given day, once per subrequirement starting on that day
     * @param day - day time
     *
     * @return [ArrayList] of matching [EventAllData] for given day
     */
    fun getEventsForDay(day: Long): ArrayList<EventAllData> {
        val result = ArrayList<EventAllData>()
        calendarProperties.eventAllDataList.forEach {
            // Matches only subrequirements whose dateFrom equals day exactly. An event is added
            // once per match, so an event with two subrequirements starting that day appears
            // twice; with no match the list is empty.
            val matchingSubrequirements = it.subrequirements.filter { subrequirement -> subrequirement.dateFrom == day }
            matchingSubrequirements.forEach { _ ->
                result.add(it)
            }
        }
        return result
    }

}

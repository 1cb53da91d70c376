/*
 * Builds and runs the filter screen for available shifts. Role buttons are rebuilt from each
 * emission of the presenter's roles stream, and period buttons come from the presenter's
 * substatuses. Day buttons come from a table in the layout, and each is tagged with a date at
 * midnight, starting today. Picking a day sets both ends of dateRange to that date, while the two
 * date pickers change one end and move the other if needed, so that from never falls after to.
 * onResume restores selections and the range from the presenter's current filter, and the filter
 * button sends the selected tags to the presenter as a Filter.
 */
package com.selleria.worktracker.ui.availableshifts.fragments

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import com.selleria.worktracker.R
import com.selleria.worktracker.io.db.data.Role
import com.selleria.worktracker.io.db.data.Substatus
import com.selleria.worktracker.ui.availableshifts.AvailableShiftsActivity
import com.selleria.worktracker.ui.availableshifts.AvailableShiftsPresenter
import com.selleria.worktracker.ui.availableshifts.dialogs.DatePickerDialog
import com.selleria.worktracker.utils.toFormattedDate
import org.koin.android.ext.android.inject
import java.security.InvalidParameterException
import java.util.Calendar
import java.util.Locale

class AvailableShiftsFilterFragment : BaseFragment() {

    private val presenter: AvailableShiftsPresenter by inject()
    /**
     * Holds the from and to dates. It is first set during onInitView, when initDaysButtons selects
     * today's button, so the pickers and onDateRangeChange can read it with !! afterwards.
     */
    private lateinit var dateRange: Pair<Calendar, Calendar>

    private val daysButtons = ArrayList<Button>()
    private val periodsButtons = ArrayList<Button>()
    /**
     * Holds only buttons that carry a Role tag. Invisible filler cells are never added, so the tag
     * casts in onResume and onFilterClick hold.
     */
    internal val rolesButtons = ArrayList<Button>()

    // region base

    override fun onInitView(view: View) {
        initRolesButtons(view)
        initDaysButtons(view)
        initPeriodsButtons(view)

        view.findViewById<FrameLayout>(R.id.date_from_layout).setOnClickListener { showDateRangePicker(it) }
        view.findViewById<FrameLayout>(R.id.date_to_layout).setOnClickListener { showDateRangePicker(it) }
        view.findViewById<Button>(R.id.filter_button).setOnClickListener { onFilterClick() }
    }

    override fun onResume() {
        super.onResume()

        // When the presenter has no filter yet, the screen keeps the defaults set by onInitView.
        val filter = presenter.filter ?: return

        rolesButtons.forEach { selectButton(it, filter.roles.contains((it.tag as Role).id)) }
        periodsButtons.forEach { selectButton(it, filter.substatusesHandles.contains((it.tag as Substatus).handle)) }

        // The stored millis become Calendars again. If both ends are equal and match a day
        // button's tag, onDateRangeChange highlights that day.
        val dateFrom = Calendar.getInstance().apply { timeInMillis = filter.dateFrom }
        val dateTo = Calendar.getInstance().apply { timeInMillis = filter.dateTo }
        dateRange = Pair(dateFrom, dateTo)
        onDateRangeChange()
    }

    override fun onSetContentView() = R.layout.fragment_available_shifts_filter

    // endregion

    // region initViews

    private fun initRolesButtons(view: View) {
        // Each emission clears the table and the list and rebuilds them, so buttons from an
        // earlier emission are dropped along with any selection they had.
        disposables.add(presenter.roles.subscribe { roles ->
            val tableLayout = view.findViewById<TableLayout>(R.id.roles_table_layout)
            val rolesLayout = view.findViewById<LinearLayout>(R.id.roles_layout)
            // The roles section is shown only when there is more than one role to choose from.
            rolesLayout.visibility = if (roles.size > 1) View.VISIBLE else View.GONE
            rolesButtons.clear()
            tableLayout.removeAllViews()

            // Elvis binds tighter than the comparison, so a missing maximum counts as length 0.
            // For example, four short roles give two columns, and three roles of at most 8 letters
            // give three. Any name longer than 8 letters forces two columns, and an empty list
            // gives three columns and no rows.
            val longRoles = roles.maxByOrNull { it.name.length }?.name?.length ?: 0 > 8 || roles.size == 2 || roles.size == 4

            val columnsCount = if (longRoles) 2 else 3
            // Process rows
            for (i in 0 until roles.size step columnsCount) {
                // Process columns
                val row = when (columnsCount) {
                    // The two-column case reuses the periods row layout.
                    2 -> layoutInflater.inflate(R.layout.filter_periods_table_row, tableLayout, false) as TableRow
                    3 -> layoutInflater.inflate(R.layout.filter_roles_table_row, tableLayout, false) as TableRow
                    else -> throw InvalidParameterException("Unexpected number of roles columns: $columnsCount")
                }
                tableLayout.addView(row)

                // First column
                val button1 = row.getChildAt(0) as Button
                button1.text = roles[i].name
                button1.tag = roles[i]
                button1.setOnClickListener { selectButton(button1) }
                rolesButtons.add(button1)

                // Second column
                val button2 = row.getChildAt(1) as Button
                // Cells without a role become INVISIBLE rather than GONE, so they keep their
                // width. For example, five roles in three columns give rows at i = 0 and 3, and
                // the second row hides only its third button.
                if (i + 1 < roles.size) {
                    button2.text = roles[i + 1].name
                    button2.tag = roles[i + 1]
                    button2.setOnClickListener { selectButton(button2) }
                    rolesButtons.add(button2)
                } else {
                    button2.visibility = View.INVISIBLE
                }

                // Third column
                if (columnsCount == 3) {
                    val button3 = row.getChildAt(2) as Button
                    if (i + 2 < roles.size) {
                        button3.text = roles[i + 2].name
                        button3.tag = roles[i + 2]
                        button3.setOnClickListener { selectButton(button3) }
                        rolesButtons.add(button3)
                    } else {
                        button3.visibility = View.INVISIBLE
                    }
                }
            }
        })
    }

    private fun initDaysButtons(view: View) {
        val tableLayout = view.findViewById<TableLayout>(R.id.days_table_layout)

        // Init daysButtons from days buttons table
        tableLayout.fillButtonsList(daysButtons)

        // Calculate dates for every day button
        for (i in 0 until daysButtons.size) {
            // Button i stands for today plus i days.
            val date = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, i) }
            // Rebuilding the date from year, month and day on a cleared Calendar drops the time of
            // day. Tags therefore compare equal only to Calendars at that same midnight.
            val cleared = Calendar.getInstance().apply {
                clear()
                set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
            }
            val dayName = cleared.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH)

            // The first two buttons keep the text from the layout, and later buttons show the
            // English weekday name.
            if (i > 1)
                daysButtons[i].text = dayName
            daysButtons[i].tag = cleared
        }

        val firstDayButton = daysButtons.first()
        val dateFromButton = view.findViewById<TextView>(R.id.date_from_button)
        val dateToButton = view.findViewById<TextView>(R.id.date_to_button)
        // Selecting today's button also sets dateRange to today for both ends.
        onDayClick(firstDayButton, dateFromButton, dateToButton)
    }

    private fun initPeriodsButtons(view: View) {
        // Only substatuses with empty includeHandles become period buttons.
        val substatuses = presenter.loadSubstatuses().filter { it.includeHandles.isEmpty() }

        val periodsLayout = view.findViewById<LinearLayout>(R.id.periods_table_layout)
        // The periods section is hidden when there are zero or one substatuses.
        periodsLayout.visibility = if (substatuses.size > 1) View.VISIBLE else View.GONE

        val tableLayout = view.findViewById<TableLayout>(R.id.periods_table_layout)

        // Process rows
        for (i in 0 until substatuses.size step 2) {
            // Period buttons are laid out two per row. With an odd count, the last row hides its
            // second cell.
            val row = layoutInflater.inflate(R.layout.filter_periods_table_row, tableLayout, false) as TableRow
            tableLayout.addView(row)

            val button1 = row.getChildAt(0) as Button
            button1.text = substatuses[i].name
            button1.tag = substatuses[i]
            button1.setOnClickListener { selectButton(button1) }
            periodsButtons.add(button1)

            val button2 = row.getChildAt(1) as Button
            if (i + 1 < substatuses.size) {
                button2.text = substatuses[i + 1].name
                button2.tag = substatuses[i + 1]
                button2.setOnClickListener { selectButton(button2) }
                periodsButtons.add(button2)
            } else {
                button2.visibility = View.INVISIBLE
            }
        }
    }

    // endregion

    private fun showDateRangePicker(view: View) {
        val id = view.id
        val selectedDate: Calendar
        @StringRes val dialogTitleId: Int
        val dateChangeCallback: (Calendar) -> Unit

        // The clicked layout's id decides which end of the range the dialog edits and which change
        // method receives the picked date.
        when (id) {
            R.id.date_from_layout -> {
                selectedDate = dateRange.first!!
                dialogTitleId = R.string.title_date_from
                dateChangeCallback = { changeDateFrom(it) }
            }
            R.id.date_to_layout -> {
                selectedDate = dateRange.second!!
                dialogTitleId = R.string.title_date_to
                dateChangeCallback = { changeDateTo(it) }
            }
            else -> throw IllegalArgumentException()
        }

        DatePickerDialog.show(requireFragmentManager(), selectedDate, dialogTitleId, dateChangeCallback)
    }

    private fun changeDateFrom(calendar: Calendar) {
        // If the new start is after the current end, the end moves to it. For example, a range of
        // 10–12 with a new from of 14 becomes 14–14, while a new from of 11 gives 11–12.
        val dateTo = if (calendar > dateRange.second!!) calendar else dateRange.second
        dateRange = Pair(calendar, dateTo)
        onDateRangeChange()
    }

    private fun changeDateTo(calendar: Calendar) {
        // A new end before the current start pulls the start back to it, so a range of 10–12 with
        // a new to of 8 becomes 8–8.
        val dateFrom = if (calendar < dateRange.first!!) calendar else dateRange.first
        dateRange = Pair(dateFrom, calendar)
        onDateRangeChange()
    }

    private fun onDateRangeChange() {
        // Update date from text
        val dateFromButton = requireView().findViewById<TextView>(R.id.date_from_button)
        setButtonTextWithAnimation(dateFromButton, dateRange.first!!.timeInMillis.toFormattedDate())

        // Update date to text
        val dateToButton = requireView().findViewById<TextView>(R.id.date_to_button)
        setButtonTextWithAnimation(dateToButton, dateRange.second!!.timeInMillis.toFormattedDate())

        // Select single day
        val datesAreEqual = dateRange.first!!.compareTo(dateRange.second!!) == 0
        // A day button is highlighted only when both ends are equal and match one of the day tags.
        // Any other range, such as 3rd–5th or a single day outside the buttons, clears all day
        // selections.
        val changeDayButtonSuccessful = datesAreEqual
                && daysButtons.filter { (it.tag as Calendar).compareTo(dateRange.first!!) == 0 }.let {
            if (it.isNotEmpty()) {
                onDayClick(it[0])
                true
            } else {
                false
            }
        }

        // Unselect single day
        if (!changeDayButtonSuccessful)
            daysButtons.forEach { selectButton(it, false) }

    }

    private fun setButtonTextWithAnimation(button: TextView, text: String) {
        // The fade runs only when the text really changes, so refreshing a button with the same
        // date does not flash.
        val animateChange = text != button.text
        button.text = text
        if (animateChange)
            button.startAnimation(AnimationUtils.loadAnimation(requireContext(), android.R.anim.fade_in))
    }

    /**
     * Rows are read top to bottom and left to right, so index i in the list matches the day offset
     * i used in initDaysButtons.
     */
    private fun TableLayout.fillButtonsList(list: ArrayList<Button>) {
        // Init buttons list from buttons table
        for (i in 0 until childCount) {
            val row = getChildAt(i) as TableRow
            for (j in 0 until row.childCount) {
                list.add(row.getChildAt(j) as Button)
            }
        }

        // Setup buttons listeners
        list.forEach { button -> button.setOnClickListener { onDayClick(button) } }
    }

    /**
     * Called without a second argument, it toggles the button. Selected buttons get white text and
     * unselected ones greyish brown.
     */
    private fun selectButton(button: Button, select: Boolean = !button.isSelected) {
        button.isSelected = select

        val textColorId = if (button.isSelected) R.color.white else R.color.greyish_brown
        button.setTextColor(ContextCompat.getColor(requireContext(), textColorId))

        if (button.isSelected) {
            button.requestFocus()
        }
    }

    /**
     * Day buttons behave like radio buttons: every other day is cleared before the clicked one is
     * selected.
     */
    private fun onDayClick(
            button: Button,
            dateFromButton: TextView = requireView().findViewById(R.id.date_from_button),
            dateToButton: TextView = requireView().findViewById(R.id.date_to_button)) {

        // Iterate over all days buttons and deselect every button except currently selected
        daysButtons.forEach { if (button != it) selectButton(it, false) }

        // Select button
        selectButton(button, true)

        if (button.isSelected) {
            // Update date range
            val date = button.tag as Calendar
            // The same Calendar object serves as both ends for a single day.
            dateRange = Pair(date, date)
            setButtonTextWithAnimation(dateFromButton, date.timeInMillis.toFormattedDate())
            setButtonTextWithAnimation(dateToButton, date.timeInMillis.toFormattedDate())
        }
    }

    /**
     * Builds the filter from the selected role ids and period handles. Either list is empty when
     * nothing in its section is selected.
     */
    private fun onFilterClick() {
        val rolesIds = ArrayList<Long>()
        rolesButtons.forEach { if (it.isSelected) rolesIds.add((it.tag as Role).id) }

        val substatusHandles = ArrayList<String>()
        periodsButtons.forEach { if (it.isSelected) substatusHandles.add((it.tag as Substatus).handle) }

        // Request to filter shifts
        disposables.add(presenter.filter(AvailableShiftsPresenter.Filter(
                dateFrom = dateRange.first!!.timeInMillis,
                dateTo = dateRange.second!!.timeInMillis,
                substatusesHandles = substatusHandles,
                roles = rolesIds)))
        // Switch to the list
        (activity as AvailableShiftsActivity).showList()
    }

}

/*
 * Lets the user pick a date in a dialog, starting from a given date, and passes the confirmed
 * choice to a callback. show() puts the title and the year, month and day into the arguments and
 * attaches the callback. onCreateView reads those values back and blocks days before today. The
 * positive button builds a Calendar from the picker, calls the callback and closes the dialog.
 */
package com.selleria.worktracker.ui.availableshifts.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.selleria.worktracker.R
import com.selleria.worktracker.fcm.analytics.AnalyticsEvents
import java.util.Calendar

class DatePickerDialog : DialogFragment() {

    /**
     * Assigned only by show(), so the dialog must be opened through show() before the positive
     * button is clicked. A dialog recreated after a rotation has none and closes.
     */
    private lateinit var listener: (Calendar) -> Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check runs here, before any view exists, so the dialog closes before either button
        // can reach the unset callback.
        if (!::listener.isInitialized) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = layoutInflater.inflate(R.layout.dialog_date_picker, container, false)

        view.findViewById<Button>(R.id.positive_button).setOnClickListener {
            onPositiveButtonClick(it)
        }

        view.findViewById<Button>(R.id.negative_button).setOnClickListener {
            onNegativeButtonClick(it)
        }

        val title = view.findViewById<TextView>(R.id.title)
        title.setText(arguments!!.getInt(ARG_TITLE))

        val datePicker = view.findViewById<DatePicker>(R.id.date_picker)
        // fall back to a slightly earlier min date if setting it fails
        try {
            val minDate: Calendar = Calendar.getInstance()
            // The minimum is the current instant, so days before today cannot be picked.
            datePicker.minDate = minDate.getTimeInMillis()
        } catch (e: Exception) {
            AnalyticsEvents.logException(e)
            val minDate = Calendar.getInstance()
            datePicker.minDate = minDate.getTimeInMillis() - 1000
        }

        val year = arguments!!.getInt(ARG_YEAR)
        val month = arguments!!.getInt(ARG_MONTH)
        val day = arguments!!.getInt(ARG_DAY)
        // The month is zero-based, as Calendar.MONTH stores it, and updateDate expects the same
        // form; a stored 2 selects March.
        datePicker.updateDate(year, month, day)

        return view
    }


    private fun onPositiveButtonClick(view: View) {
        val selectedDate = Calendar.getInstance().apply {
            // clear() unsets every field first, so the time of day becomes 00:00:00.000 instead of
            // the current time; choosing day 15 gives day 15 at midnight.
            clear()
            set(
                    requireView().findViewById<DatePicker>(R.id.date_picker).year,
                    requireView().findViewById<DatePicker>(R.id.date_picker).month,
                    requireView().findViewById<DatePicker>(R.id.date_picker).dayOfMonth
            )
        }
        // Each click builds a fresh Calendar, so the callback can keep or change it without
        // affecting the picker.
        listener(selectedDate)
        dismiss()
    }

    private fun onNegativeButtonClick(view: View) {
        dismiss()
    }

    companion object {

        private const val ARG_TITLE = "arg_title"
        private const val ARG_YEAR = "arg_year"
        private const val ARG_MONTH = "arg_month"
        private const val ARG_DAY = "arg_day"

        private const val TAG = "date_picker_dialog"

        /**
         * The date and title go into the arguments, which onCreateView reads back. The callback is
         * set directly on the new instance.
         */
        fun show(fragmentManager: FragmentManager, calendar: Calendar, @StringRes title: Int, listener: (Calendar) -> Unit) {
            val fragment = DatePickerDialog().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TITLE, title)
                    putInt(ARG_YEAR, calendar.get(Calendar.YEAR))
                    putInt(ARG_MONTH, calendar.get(Calendar.MONTH))
                    putInt(ARG_DAY, calendar.get(Calendar.DAY_OF_MONTH))
                }
                this.listener = listener
            }

            // Every call uses the same fixed tag, so each dialog shown through here is registered
            // under one name in the fragment manager.
            fragment.show(fragmentManager, TAG)
        }
    }
}

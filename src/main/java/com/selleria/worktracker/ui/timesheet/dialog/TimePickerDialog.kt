/*
 * Shows a 24-hour hour-and-minute picker dialog whose minutes can move in fixed steps, and hands
 * the chosen time to a callback. show() puts the title, the start time and the optional step into
 * the arguments and attaches the callback; onCreate closes a dialog that lacks one. onCreateView
 * fills the picker and swaps the platform minute spinner's values for the step list. The start
 * minute is divided by the step on entry and multiplied by it again on confirm. Opening and
 * closing are each logged as analytics events.
 */
package com.selleria.worktracker.ui.timesheet.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.TimePicker
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.selleria.worktracker.R
import com.selleria.worktracker.fcm.analytics.AnalyticsEvents

class TimePickerDialog : DialogFragment() {

    /**
     * Assigned only by show(). A dialog recreated after a rotation has none and closes.
     */
    private lateinit var listener: (hour: Int, minute: Int) -> Unit
    /**
     * Minute step size, where null means single minutes. It is set from the arguments in
     * onCreateView and reset to null if the spinner cannot be reconfigured.
     */
    private var interval: Int? = null

    companion object {
        private const val TAG = "date_picker_dialog"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_HOUR = "arg_hour"
        private const val ARG_MINUTE = "arg_minute"
        private const val ARG_INTERVAL = "arg_interval"
        fun show(fragmentManager: FragmentManager, hour: Int, minute: Int, @StringRes title: Int, interval: Int?,
                 listener: (hour: Int, minute: Int) -> Unit) {
            TimePickerDialog().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TITLE, title)
                    putInt(ARG_HOUR, hour)
                    putInt(ARG_MINUTE, minute)
                    if (interval != null)
                        putInt(ARG_INTERVAL, interval)
                }
                this.listener = listener
            }.show(fragmentManager, TAG)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::listener.isInitialized) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = layoutInflater.inflate(R.layout.dialog_time_picker, container, false)
        view.findViewById<Button>(R.id.positive_button).setOnClickListener { onPositiveButtonClick(it) }
        view.findViewById<Button>(R.id.negative_button).setOnClickListener { onNegativeButtonClick(it) }
        view.findViewById<TextView>(R.id.title).setText(arguments!!.getInt(ARG_TITLE))
        val timePicker = view.findViewById<TimePicker>(R.id.time_picker)
        timePicker.setIs24HourView(true)
        val hour = arguments!!.getInt(ARG_HOUR)
        val minute = arguments!!.getInt(ARG_MINUTE)
        // Bundle.getInt yields 0 when no step was passed, so this block still runs in that case. A
        // step of 0 or less becomes 1, which also keeps the later divisions from dividing by zero.
        arguments?.getInt(ARG_INTERVAL)?.let {
            interval = if (it <= 0) 1 else it
            initInterval(timePicker)
        }
        // The minute spinner shows interval steps, so its value is an index, not minutes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.hour = hour
            timePicker.minute = minute / (interval ?: 1)
        } else {
            timePicker.currentHour = hour
            timePicker.currentMinute = minute / (interval ?: 1)
        }
        AnalyticsEvents.logEvent(AnalyticsEvents.TIME_POPUP_OPEN)
        return view
    }

    @SuppressLint("PrivateApi")
    private fun initInterval(timePicker: TimePicker) {
        try {
            // Reaches the platform's own minute NumberPicker by its resource name. Any failure is
            // logged and the picker keeps its default minutes, so no step applies then.
            val minutePicker = timePicker.findViewById<NumberPicker>(Resources.getSystem().getIdentifier("minute", "id", "android"))
            minutePicker.minValue = 0
            // For a step of 15, maxValue is 60 / 15 - 1 = 3, giving four positions.
            minutePicker.maxValue = (60 / (interval ?: 1)) - 1
            val displayedValues = ArrayList<String>()
            var i = 0
            // For a step of 15 this builds the labels 00, 15, 30 and 45, one per spinner position.
            while (i < 60) {
                displayedValues.add(String.format("%02d", i))
                i += interval ?: 1
            }
            minutePicker.displayedValues = displayedValues.toTypedArray()
        } catch (e: Exception) {
            AnalyticsEvents.logException(e)
            // Clearing the step makes the division in onCreateView and the multiplication on
            // confirm use 1, which matches the spinner's unchanged minute values.
            interval = null
        }
    }

    private fun onPositiveButtonClick(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            // Turns the spinner index back into minutes: with a step of 15, index 2 gives 30. A
            // start minute of 40 had become index 40 / 15 = 2, so minutes are rounded down to the
            // step.
            listener(requireView().findViewById<TimePicker>(R.id.time_picker).hour, requireView().findViewById<TimePicker>(R.id.time_picker).minute * (interval ?: 1))
        else
            listener(requireView().findViewById<TimePicker>(R.id.time_picker).currentHour, requireView().findViewById<TimePicker>(R.id.time_picker).currentMinute * (interval ?: 1))
        dismiss()
    }

    private fun onNegativeButtonClick(view: View) {
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        AnalyticsEvents.logEvent(AnalyticsEvents.TIME_POPUP_CLOSE)
        super.onDismiss(dialog)
    }
}

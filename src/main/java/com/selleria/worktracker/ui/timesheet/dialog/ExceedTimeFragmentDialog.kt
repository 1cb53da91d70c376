/*
 * Shows a dialog whose message is built from an estimate time and a total time, in a WARNING form
 * or a FULL form. The static show() puts both time strings and the form into the arguments bundle
 * and attaches the confirm callback to the instance. onCreateView reads those arguments back to
 * choose the message text, the button alignment and whether the positive button appears.
 */
package com.selleria.worktracker.ui.timesheet.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.selleria.worktracker.R
import com.selleria.worktracker.utils.visibleOrGone

class ExceedTimeFragmentDialog : DialogFragment() {

    /**
     * Set only by show(); it is not stored in the arguments bundle, so a recreated dialog has none.
     */
    private lateinit var listener: () -> Unit

    companion object {
        private const val TAG = "exceed_time_dialog"
        private const val ARG_ESTIMATE_TIME = "arg_estimate_time"
        private const val ARG_TOTAL_TIME = "arg_total_time"
        private const val ARG_DIALOG_TYPE = "arg_dialog_type"

        fun show(fragmentManager: FragmentManager, estimateTime: String, totalTime: String, dialogType: ExceedTimeDialogType, listener: () -> Unit) {
            ExceedTimeFragmentDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_ESTIMATE_TIME, estimateTime)
                    putString(ARG_TOTAL_TIME, totalTime)
                    // The type is stored by its enum name so that onCreateView can turn it back
                    // with valueOf; a missing or unknown name would throw there.
                    putString(ARG_DIALOG_TYPE, dialogType.name)
                }
                this.listener = listener
            }.show(fragmentManager, TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = layoutInflater.inflate(R.layout.dialog_time_exceed, container, false)
        val type = ExceedTimeDialogType.valueOf(requireArguments().getString(ARG_DIALOG_TYPE)!!)
        view.findViewById<Button>(R.id.positive_button).apply {
            // Only the FULL dialog offers the positive button, so the listener can run only for
            // FULL. A dialog recreated after a rotation has no listener (it is not in the
            // arguments), so it offers only the negative button.
            visibleOrGone(type == ExceedTimeDialogType.FULL && ::listener.isInitialized)
            setOnClickListener { onPositiveButtonClick(it) }
        }
        view.findViewById<Button>(R.id.negative_button).setOnClickListener { onNegativeButtonClick(it) }
        (view.findViewById<LinearLayout>(R.id.button_layout).layoutParams as LinearLayout.LayoutParams).gravity =
                when (type) {
                    ExceedTimeDialogType.WARNING -> Gravity.CENTER
                    ExceedTimeDialogType.FULL -> Gravity.END
                }
        // The chosen string takes the estimate and the total as its two format arguments, in that
        // order, and may hold HTML markup, which fromHtml turns into styled text.
        view.findViewById<TextView>(R.id.message).text = HtmlCompat.fromHtml(
                resources.getString(
                        when (type) {
                            ExceedTimeDialogType.WARNING -> R.string.fill_timesheet_total_time_exceed_short
                            ExceedTimeDialogType.FULL -> R.string.fill_timesheet_total_time_exceed_full
                        },
                        requireArguments()[ARG_ESTIMATE_TIME],
                        requireArguments()[ARG_TOTAL_TIME]),
                HtmlCompat.FROM_HTML_MODE_COMPACT)
        return view
    }

    /**
     * Runs the callback before dismissing. This handler can only be reached while the positive
     * button is visible, and that requires the listener to be set.
     */
    private fun onPositiveButtonClick(view: View) {
        listener()
        dismiss()
    }

    private fun onNegativeButtonClick(view: View) {
        dismiss()
    }

    enum class ExceedTimeDialogType {
        WARNING,
        FULL
    }
}

/*
 * A dialog that displays one phone number passed through its arguments bundle; show() builds the
 * instance and the bundle, and onCreateView reads the number back, so the value is kept when the
 * fragment is recreated.
 */
package com.selleria.worktracker.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.selleria.worktracker.R

/**
 * Shows the company's phone number where no app can dial it; the number is selectable so it can
 * be copied.
 */
class ShowPhoneDialog : DialogFragment() {

    companion object {
        private const val TAG = "show_phone_dialog"
        private const val ARG_PHONE = "arg_phone"

        fun show(fragmentManager: FragmentManager, phone: String) {
            ShowPhoneDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_PHONE, phone)
                }
            }.show(fragmentManager, TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_show_phone, container, false)
        // requireArguments throws if the dialog was created without arguments; a missing key gives
        // null, which leaves the text empty.
        view.findViewById<TextView>(R.id.message).text = requireArguments().getString(ARG_PHONE)
        view.findViewById<Button>(R.id.positive_button).setOnClickListener { dismiss() }
        return view
    }
}

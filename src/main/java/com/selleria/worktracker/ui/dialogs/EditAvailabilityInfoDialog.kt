package com.selleria.worktracker.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.selleria.worktracker.R
import com.selleria.worktracker.io.db.prefs.GlobalPrefs
import org.koin.android.ext.android.inject

/**
 * Explains how availability is edited. Entering edit mode opens it until it has been displayed
 * once; the dashboard's info button opens it at any time.
 */
class EditAvailabilityInfoDialog : DialogFragment() {

    private val globalPrefs by inject<GlobalPrefs>()

    companion object {
        private const val TAG = "edit_availability_info_dialog"

        fun show(fragmentManager: FragmentManager) {
            EditAvailabilityInfoDialog().show(fragmentManager, TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_edit_availability_info, container, false)
        view.findViewById<Button>(R.id.positive_button).setOnClickListener { dismiss() }
        globalPrefs.availabilityHintDisplayed = true
        return view
    }
}

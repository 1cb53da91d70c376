package com.selleria.worktracker.ui.dialogs

import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.selleria.worktracker.R
import com.selleria.worktracker.io.db.prefs.GlobalPrefs
import com.selleria.worktracker.ui.settings.SettingsActivity
import org.koin.android.ext.android.inject

/**
 * Asks the user to set a home location when the profile requires one. It is flagged as shown as
 * soon as it opens, so the dashboard shows it only once.
 */
class SetLocationDialog : DialogFragment() {

    private val globalPrefs by inject<GlobalPrefs>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_set_location, container, false)
        view.findViewById<Button>(R.id.positive_button).setOnClickListener {
            startActivity(SettingsActivity.getIntent(activity))
            dismiss()
        }
        view.findViewById<Button>(R.id.negative_button).setOnClickListener { dismiss() }
        globalPrefs.isLocationWarningShowed = true
        return view
    }
}

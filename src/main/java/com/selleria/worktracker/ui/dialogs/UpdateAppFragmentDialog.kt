/*
 * A two-button dialog prompting the user to update the app, logging one analytics event when its
 * view is built and another for whichever button is pressed; show() is the entry point and
 * attaches it under a fixed tag.
 */
package com.selleria.worktracker.ui.dialogs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.selleria.worktracker.R
import com.selleria.worktracker.fcm.analytics.AnalyticsEvents

/**
 * Tells the user that a newer app version is out. Update opens the app's store page.
 */
class UpdateAppFragmentDialog : DialogFragment() {

    companion object {
        private const val TAG = "update_app_dialog"

        fun show(fragmentManager: FragmentManager) {
            UpdateAppFragmentDialog().show(fragmentManager, TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_update_app, container, false)
        view.findViewById<Button>(R.id.positive_button).setOnClickListener {
            AnalyticsEvents.logEvent(AnalyticsEvents.WARNING_OLD_VERSION_UPDATE)
            // The page address ends with the running app's own package name, so the same code
            // opens the matching store listing for whichever build is installed.
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + requireContext().packageName)))
            dismiss()
        }
        view.findViewById<Button>(R.id.negative_button).setOnClickListener {
            AnalyticsEvents.logEvent(AnalyticsEvents.WARNING_OLD_VERSION_CLOSE)
            dismiss()
        }
        // Logged each time the view is created, so a recreated dialog counts as another show.
        AnalyticsEvents.logEvent(AnalyticsEvents.WARNING_OLD_VERSION_SHOW)
        return view
    }
}

package com.selleria.worktracker.ui.dialogs

import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.selleria.worktracker.R
import com.selleria.worktracker.io.db.data.SubrequirementAllData

/**
 * Shows the notes of one subrequirement (shift).
 */
class ShowNoteDialog : DialogFragment() {

    /**
     * Set by the caller before show(); it is not kept in the arguments bundle.
     */
    var subrequirement: SubrequirementAllData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_show_note, container, false)
        view.findViewById<TextView>(R.id.message).text = subrequirement?.subrequirement?.notes
        view.findViewById<Button>(R.id.positive_button).setOnClickListener { dismiss() }
        return view
    }
}

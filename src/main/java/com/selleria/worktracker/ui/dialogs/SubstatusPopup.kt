package com.selleria.worktracker.ui.dialogs

import android.app.DialogFragment
import android.app.FragmentManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.selleria.worktracker.R
import com.selleria.worktracker.io.db.data.Substatus

/**
 * Lists the company's substatuses above the availability tool row; picking one hands it to the
 * callback as the new edit tool.
 */
class SubstatusPopup : DialogFragment() {

    interface Callback {
        fun setSubstatusTool(substatus: Substatus)
    }

    /**
     * Set only by show(); none of them is kept in the arguments bundle.
     */
    private var substatuses: List<Substatus> = emptyList()
    private var substatusHandle: String? = null
    private var callback: Callback? = null
    private var popupX = 0
    private var popupY = 0
    private var popupWidth = 0

    companion object {
        private const val TAG = "substatus_popup"

        /**
         * x is the row's left edge, y the distance from the screen bottom up to the row's top, so
         * the popup sits just above the row with the row's width. The substatus with
         * substatusHandle is shown selected.
         */
        fun show(fragmentManager: FragmentManager, substatuses: List<Substatus>, x: Int, y: Int, width: Int,
                 substatusHandle: String?, callback: Callback) {
            SubstatusPopup().apply {
                this.substatuses = substatuses
                this.substatusHandle = substatusHandle
                this.callback = callback
                popupX = x
                popupY = y
                popupWidth = width
            }.show(fragmentManager, TAG)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.popup_substatus, container, false)
        val list = view.findViewById<LinearLayout>(R.id.substatusList)
        substatuses.forEach { substatus ->
            val row = inflater.inflate(R.layout.popup_substatus_item, list, false)
            row.findViewById<View>(R.id.substatusColor).setBackgroundColor(substatus.color)
            row.findViewById<TextView>(R.id.substatusName).text = substatus.name
            row.isSelected = substatus.handle == substatusHandle
            row.setOnClickListener {
                callback?.setSubstatusTool(substatus)
                dismiss()
            }
            list.addView(row)
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setGravity(Gravity.BOTTOM or Gravity.START)
            window.attributes = window.attributes.apply {
                x = popupX
                y = popupY
                width = popupWidth
            }
        }
    }
}

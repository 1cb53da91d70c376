/*
 * Shows available shifts as a list with date and location headers, fed by the presenter's live
 * data. Each resume asks the presenter to sync with the current filter and keeps any returned
 * subscription in disposables. It then registers a single observer that pushes new data into the
 * adapter and switches the empty-state layout. Keyword filtering and clearing act on the adapter
 * directly. Adapter callbacks open event details, a note dialog or the timesheet screen.
 */
package com.selleria.worktracker.ui.availableshifts.fragments

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selleria.worktracker.R
import com.selleria.worktracker.io.db.data.SubrequirementAllData
import com.selleria.worktracker.io.db.data.TimesheetStatus
import com.selleria.worktracker.ui.availableshifts.AvailableShiftsPresenter
import com.selleria.worktracker.ui.dialogs.ShowNoteDialog
import com.selleria.worktracker.ui.events.detail.EventDetailActivity
import com.selleria.worktracker.ui.shifts.SubrequirementsAllDataAdapter
import com.selleria.worktracker.utils.DistanceUtils
import com.selleria.worktracker.utils.TimesheetUtils
import com.selleria.worktracker.utils.visibleOrGone
import org.koin.android.ext.android.inject
import timber.log.Timber

class AvailableShiftsListFragment : BaseFragment(), SubrequirementsAllDataAdapter.Callback {


    private val presenter: AvailableShiftsPresenter by inject()
    private val distanceUtils: DistanceUtils by inject()

    /**
     * Created in onInitView. clearData checks that it is initialized because it may run before the
     * view is built, while applyKeywords and updateList assume it already exists.
     */
    private lateinit var adapter: SubrequirementsAllDataAdapter

    override fun onSetContentView() = R.layout.fragment_available_shifts_list

    override fun onInitView(view: View) {
        initList(layout = view)
        view.findViewById<TextView>(R.id.no_data_text_view).setText(R.string.no_available_shifts_here)
    }

    private fun initList(layout: View) {
        adapter = SubrequirementsAllDataAdapter(this@AvailableShiftsListFragment).apply {
            withDateHeaders = true
            withTodaySeparator = false
            withLocationHeaders = true
            withStatus = false
            // The presenter's location is read only once, when the list is built.
            location = presenter.location
        }
        layout.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@AvailableShiftsListFragment.context, LinearLayoutManager.VERTICAL, false)
            adapter = this@AvailableShiftsListFragment.adapter
        }
    }

    override fun onResume() {
        super.onResume()

        observeLiveData()
    }


    private fun observeLiveData() {
        // A sync starts on every resume. A null result means there is no subscription to track;
        // otherwise the subscription is held in disposables.
        presenter.syncDataWithCurrentFilter().also {
            if (it != null) {
                disposables.add(it)
            }
        }
        // Observers from an earlier resume go first, so each data change updates the list once.
        presenter.subrequirementsAllData().removeObservers(this)
        // With the fragment as lifecycle owner, updates arrive only while it is at least started.
        presenter.subrequirementsAllData().observe(this, Observer<List<SubrequirementAllData>> {
            updateList(it)
        })
    }

    private fun updateList(items: List<SubrequirementAllData>) {
        Timber.d("List updated: %d", items.size)
        adapter.updateItems(items)
        updateNoShiftsLayout()
    }

    fun applyKeywords(keywords: String) {
        adapter.applyKeywords(keywords)
        updateNoShiftsLayout()
    }

    private fun updateNoShiftsLayout() {
        // The empty-state layout is shown when the adapter has 0 or 1 rows and hidden from 2 rows
        // up, so a single row alone still counts as no shifts.
        requireView().findViewById<View>(R.id.noDataLayout).visibleOrGone(adapter.itemCount <= 1)
    }

    override fun itemClicked(subrequirementAllData: SubrequirementAllData) {
        startActivity(EventDetailActivity.getIntent(context!!, subrequirementAllData.event.id, false))
    }

    override fun showNoteDialog(subrequirementAllData: SubrequirementAllData) {
        ShowNoteDialog().apply {
            subrequirement = subrequirementAllData
        }.also {
            // The dialog is shown through the hosting activity's fragmentManager property, not
            // through this fragment's own manager.
            it.show(activity!!.fragmentManager, "show_note_dialog")
        }
    }

    fun clearData() {
        if (::adapter.isInitialized) {
            // Emptying the adapter also brings up the empty-state layout, because 0 rows falls
            // within its threshold.
            adapter.updateItems(ArrayList())
            updateNoShiftsLayout()
        }
    }

    override fun fillTimesheet(subrequirementAllData: SubrequirementAllData) {
        TimesheetUtils.startFillTimesheetActivity(requireContext(), subrequirementAllData)
    }

    /**
     * Both callbacks do nothing in this list, which is built with withStatus set to false.
     */
    override fun sendStatus(subrequirementAllData: SubrequirementAllData, timesheetStatus: TimesheetStatus) {}
    override fun uploadFilledTimesheet() {}

    /**
     * Row distances are formatted by the injected DistanceUtils.
     */
    override fun toFormattedDistance(distance: Double) = distanceUtils.toFormattedDistance(distance)


}

/*
 * Shows shift entries in a RecyclerView, either as a diary limited to ASSIGNED entries or with a
 * row of status filter buttons that toggle which statuses the adapter shows. onCreate reads the
 * tab from the arguments and builds the adapter with its starting filter set. onViewCreated
 * attaches the list, wires the buttons and starts observing upload results. onResume loads data
 * through the view model, and onPause drops the subscriptions held in one CompositeDisposable. The
 * adapter calls back through the Callback methods to change a status on the server, open an event,
 * show a note, fill a timesheet or upload filled ones.
 */
package com.selleria.worktracker.ui.shifts

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selleria.worktracker.R
import com.selleria.worktracker.io.db.data.SubrequirementAllData
import com.selleria.worktracker.io.db.data.TimesheetStatus
import com.selleria.worktracker.io.interactor.FetchEventMyInteractor
import com.selleria.worktracker.io.interactor.PutTimesheetStatusInteractor
import com.selleria.worktracker.io.interactor.UploadFilledTimesheetsInteractor
import com.selleria.worktracker.ui.common.FilterView
import com.selleria.worktracker.ui.dialogs.ShowNoteDialog
import com.selleria.worktracker.ui.events.detail.EventDetailActivity
import com.selleria.worktracker.utils.TimesheetUtils
import com.selleria.worktracker.utils.visibleOrGone
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ShiftsFilterFragment : Fragment(), SubrequirementsAllDataAdapter.Callback {

    /**
     * Chooses the layout mode. DIARY hides the filter box and starts with only ASSIGNED on, while
     * FILTERS shows the box and starts with four statuses on.
     */
    enum class ShiftTab {
        DIARY, FILTERS
    }

    companion object {

        private const val ARG_CONTENT = "arg_content"

        /**
         * Alpha given to a filter button whose status is off; a button whose status is on is drawn
         * at alpha 1.0.
         */
        private const val FILTER_FADE = .2f

        /**
         * Passes the tab through the arguments bundle, which the framework keeps when it recreates
         * the fragment; onCreate reads it back.
         */
        fun getInstance(content: ShiftTab): ShiftsFilterFragment {
            val fragment = ShiftsFilterFragment()
            val bundle = bundleOf(ARG_CONTENT to content)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val viewModel: ShiftListViewModel by viewModel()

    private val fetchEventInteractor: FetchEventMyInteractor by inject()

    private val putTimesheetStatusInteractor: PutTimesheetStatusInteractor by inject()

    /**
     * Holds load subscriptions. It is cleared rather than disposed in onPause, so it stays usable
     * when onResume adds a new subscription.
     */
    private val disposables = CompositeDisposable()

    /**
     * Created in onCreate, before any view exists, so onInitViews can attach it and later methods
     * can read its filter state.
     */
    lateinit var adapter: SubrequirementsAllDataAdapter

    lateinit var content: ShiftTab

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing or null argument yields DIARY. For example, FILTERS gives the list ASSIGNED,
        // APPLIED, PENDING, NOTIFIED, while DIARY gives only ASSIGNED.
        content = arguments?.getSerializable(ARG_CONTENT) as ShiftTab? ?: ShiftTab.DIARY
        val filterList = arrayListOf(TimesheetStatus.ASSIGNED)
        if (content == ShiftTab.FILTERS) {
            filterList.add(TimesheetStatus.APPLIED)
            filterList.add(TimesheetStatus.PENDING)
            filterList.add(TimesheetStatus.NOTIFIED)
        }

        // Sets the adapter's display options and starting filter before any data is handed to it.
        adapter = SubrequirementsAllDataAdapter(this).apply {
            withDateHeaders = true
            withEventHeaders = true
            withTodaySeparator = true
            this.filterList = filterList
            fillTimesheets = viewModel.isFillTimesheetEnabled()
        }
    }

    private fun registerEvents() {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, and
        // it is added again for each new view.
        viewModel.uploadFilledTimesheetsResult.observe(viewLifecycleOwner) { result ->
            observeUploadTimesheetResult(result)
        }
    }

    /**
     * Success starts a reload whose subscription goes into disposables, so onPause drops it. On
     * failure the message depends on incorrectResponse: that case has its own text, and otherwise
     * the server error text includes result.errorMessage. A result that is neither success nor
     * failure does nothing.
     */
    private fun observeUploadTimesheetResult(result: UploadFilledTimesheetsInteractor.UploadFilledTimesheetsResult) {
        if (result.isSuccess()) {
            return addDisposables(
                viewModel.loadSubrequirementsAllData().subscribe { updateShifts(it) }
            )
        } else if (result.isFailed()) {
            val toastText = if (result.incorrectResponse) {
                getString(R.string.error_fill_timesheet_false)
            } else {
                getString(R.string.error_fill_timesheet_server_error, result.errorMessage)
            }

            Toast.makeText(requireContext(), toastText, Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.shifts_tab_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        onInitViews()
        registerEvents()
    }

    /**
     * Filter buttons are wired and their alphas set only outside DIARY mode, which matches the
     * filter box being visible only in FILTERS.
     */
    private fun onInitViews() {
        requireView().findViewById<RecyclerView>(R.id.shifts_list).apply {
            layoutManager = LinearLayoutManager(this@ShiftsFilterFragment.context, LinearLayoutManager.VERTICAL, false)
            adapter = this@ShiftsFilterFragment.adapter
        }

        val filterBox = requireView().findViewById<LinearLayout>(R.id.filter_box)
        filterBox.visibleOrGone(content == ShiftTab.FILTERS)
        if (content != ShiftTab.DIARY) {
            requireView().findViewById<FilterView>(R.id.filter_applied).apply {
                setOnClickListener { switchFilter(TimesheetStatus.APPLIED) }
            }
            requireView().findViewById<FilterView>(R.id.filter_assigned).apply {
                setOnClickListener { switchFilter(TimesheetStatus.ASSIGNED) }
            }
            requireView().findViewById<FilterView>(R.id.filter_rejected).apply {
                setOnClickListener { switchFilter(TimesheetStatus.REJECTED) }
            }
            requireView().findViewById<FilterView>(R.id.filter_cancelled).apply {
                setOnClickListener { switchFilter(TimesheetStatus.CANCELLED) }
            }
            // The pending button toggles NOTIFIED and PENDING together, so both statuses are
            // switched in one call.
            requireView().findViewById<FilterView>(R.id.filter_pending).apply {
                setOnClickListener {
                    switchFilter(TimesheetStatus.NOTIFIED, TimesheetStatus.PENDING)
                }
            }

            updateFilterButtons()
        }
    }

    /**
     * The item count is read before the update. Only when the list was empty, as on the first load
     * into a new adapter, does it scroll to the separator position, so later refreshes keep the
     * user's scroll place.
     */
    private fun updateShifts(data: List<SubrequirementAllData>) {
        val shiftsWereEmpty = adapter.itemCount == 0

        adapter.updateItems(data)

        if (shiftsWereEmpty) {
            val shiftsList = requireView().findViewById<RecyclerView>(R.id.shifts_list)
            shiftsList.scrollToPosition(adapter.getSeparatorPosition())
        }

        updateNoShiftsLayout()
    }

    /**
     * Copies the adapter's filter state onto button alpha. The pending button is at full alpha if
     * either PENDING or NOTIFIED is on, matching its two-status toggle.
     */
    private fun updateFilterButtons() {
        requireView().findViewById<FilterView>(R.id.filter_applied).apply {
            alpha = if (adapter.isFilterOn(TimesheetStatus.APPLIED)) 1.0F else FILTER_FADE
        }
        requireView().findViewById<FilterView>(R.id.filter_assigned).apply {
            alpha = if (adapter.isFilterOn(TimesheetStatus.ASSIGNED)) 1.0F else FILTER_FADE
        }
        requireView().findViewById<FilterView>(R.id.filter_cancelled).apply {
            alpha = if (adapter.isFilterOn(TimesheetStatus.CANCELLED)) 1.0F else FILTER_FADE
        }
        requireView().findViewById<FilterView>(R.id.filter_rejected).apply {
            alpha = if (adapter.isFilterOn(TimesheetStatus.REJECTED)) 1.0F else FILTER_FADE
        }
        requireView().findViewById<FilterView>(R.id.filter_pending).apply {
            alpha =
                if (adapter.isFilterOn(TimesheetStatus.PENDING) || adapter.isFilterOn(TimesheetStatus.NOTIFIED))
                    1.0F else FILTER_FADE
        }
    }

    /**
     * The date of the first fully visible row is read before toggling, because refiltering changes
     * which item sits at each position.
     */
    private fun switchFilter(vararg status: TimesheetStatus) {
        val shiftsList = requireView().findViewById<RecyclerView>(R.id.shifts_list)
        val position =
            (shiftsList.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        val date = adapter.getDateByPosition(position)
        adapter.switchFilter(*status)
        updateFilterButtons()
        updateNoShiftsLayout()

        // Keep the previously visible date in view after the list is refiltered
        shiftsList.post {
            (requireView().findViewById<RecyclerView>(R.id.shifts_list).layoutManager as LinearLayoutManager)
                .scrollToPositionWithOffset(adapter.getPositionByDate(date), 0)
        }
    }

    /**
     * The no-data text shows when the adapter holds at most one item, so a count of 0 or 1 both
     * count as empty.
     */
    private fun updateNoShiftsLayout() {
        val noDataText = requireView().findViewById<TextView>(R.id.noDataLayout)
        noDataText.visibleOrGone(adapter.itemCount <= 1)
    }

    /**
     * Sends the new status. On success it refetches the event, then calls updateProgress with
     * false 700 ms after the fetch completes. On failure it calls updateProgress at once and
     * toasts the error's message.
     */
    override fun sendStatus(subrequirementAllData: SubrequirementAllData, timesheetStatus: TimesheetStatus) {
        putTimesheetStatusInteractor.single(
            PutTimesheetStatusInteractor.Params(
                subrequirementAllData.subrequirement,
                subrequirementAllData.event,
                subrequirementAllData.timesheet,
                timesheetStatus
            )
        ).subscribe { result ->
            if (result.isSuccessful()) {
                addDisposables(
                    fetchEventInteractor.single(FetchEventMyInteractor.Params(subrequirementAllData.event.id))
                        .subscribe { _ ->
                            Handler().postDelayed(
                                { adapter.updateProgress(subrequirementAllData.subrequirement.id, false) }, 700
                            )
                        })
            } else {
                adapter.updateProgress(subrequirementAllData.subrequirement.id, false)
                Toast.makeText(context, result.error?.errorMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Opens the event detail screen for the entry's event id.
     */
    override fun itemClicked(subrequirementAllData: SubrequirementAllData) {
        requireContext().apply {
            this@ShiftsFilterFragment.startActivity(
                EventDetailActivity.getIntent(this, subrequirementAllData.event.id)
            )
        }
    }

    /**
     * Shows the note dialog through the activity's fragmentManager. When activity is null, nothing
     * is shown.
     */
    override fun showNoteDialog(subrequirementAllData: SubrequirementAllData) {
        val dialog = ShowNoteDialog().apply {
            subrequirement = subrequirementAllData
        }

        activity?.let {
            dialog.show(it.fragmentManager, "show_note_dialog")
        }
    }

    /**
     * Dropping subscriptions here pairs with onResume, which starts a fresh load each time the
     * fragment resumes.
     */
    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        addDisposables(
            viewModel.loadSubrequirementsAllData().subscribe { updateShifts(it) }
        )
    }

    /**
     * Every subscription added here is cleared on the next onPause.
     */
    internal fun addDisposables(vararg disposables: Disposable) {
        this.disposables.addAll(*disposables)
    }

    /**
     * Starts the upload. The result arrives through uploadFilledTimesheetsResult, which
     * registerEvents observes.
     */
    override fun uploadFilledTimesheet() {
        viewModel.uploadFilledTimesheet()
    }

    /**
     * Hands the entry to TimesheetUtils with the current context to open the fill-timesheet
     * screen.
     */
    override fun fillTimesheet(subrequirementAllData: SubrequirementAllData) {
        TimesheetUtils.startFillTimesheetActivity(requireContext(), subrequirementAllData)
    }
}

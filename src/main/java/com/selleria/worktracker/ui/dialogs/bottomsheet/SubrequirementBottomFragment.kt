/*
 * Shows a bottom sheet that lists the subrequirements for one calendar day, with a day icon that
 * sums up their timesheet status. The day, availability state and substatus are stored in the
 * fragment arguments by show and read in onAttach, which runs before onCreateView, where the icon
 * is first drawn from them. Each load from the subrequirements interactor fills the adapter,
 * switches between two empty layouts and redraws the icon. The same reload runs after a successful
 * upload of filled timesheets, observed on the shared view model. Adapter callbacks send item
 * actions to a status update, the event detail screen or timesheet filling.
 */
package com.selleria.worktracker.ui.dialogs.bottomsheet

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selleria.worktracker.R
import com.selleria.worktracker.io.db.data.SubrequirementAllData
import com.selleria.worktracker.io.db.data.TimesheetStatus
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.interactor.FetchEventMyInteractor
import com.selleria.worktracker.io.interactor.GetAllSubrequirementsInteractor
import com.selleria.worktracker.io.interactor.LoadSubstatusInteractor
import com.selleria.worktracker.io.interactor.PutTimesheetStatusInteractor
import com.selleria.worktracker.io.interactor.UploadFilledTimesheetsInteractor
import com.selleria.worktracker.ui.availableshifts.AvailableShiftsActivity
import com.selleria.worktracker.ui.common.calendar.enums.AvailabilityState
import com.selleria.worktracker.ui.common.icons.CalendarDayIcon
import com.selleria.worktracker.ui.events.detail.EventDetailActivity
import com.selleria.worktracker.ui.shifts.ShiftListViewModel
import com.selleria.worktracker.ui.shifts.SubrequirementsAllDataAdapter
import com.selleria.worktracker.utils.TimesheetUtils
import com.selleria.worktracker.utils.inPast
import com.selleria.worktracker.utils.visibleOrGone
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Date

class SubrequirementBottomFragment : BottomSheetDialogFragment(), SubrequirementsAllDataAdapter.Callback {

    companion object {
        private const val TAG = "SubrequirementBottomFragment"

        /**
         * Does nothing if a fragment with this tag is already in the manager, so repeated taps
         * open at most one sheet. The substatus may be null and is read back with getString.
         */
        fun show(fragmentManager: FragmentManager, date: Long, availabilityState: AvailabilityState, substatus: String?) {
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                SubrequirementBottomFragment().apply {
                    arguments = Bundle().apply {
                        putLong(ARG_DATE, date)
                        putSerializable(ARG_AVAILABILITY, availabilityState)
                        putSerializable(ARG_SUBSTATUS, substatus)
                    }
                }.show(fragmentManager, TAG)
            }
        }

        private const val ARG_DATE = "arg_date"
        private const val ARG_AVAILABILITY = "arg_availability"
        private const val ARG_SUBSTATUS = "arg_substatus"
    }

    private val viewModel by viewModel<ShiftListViewModel>()

    private val getAllSubrequirementsInteractor by inject<GetAllSubrequirementsInteractor>()
    internal val fetchEventInteractor by inject<FetchEventMyInteractor>()
    private val putTimesheetStatusInteractor by inject<PutTimesheetStatusInteractor>()
    private val loadSubstatusInteractor by inject<LoadSubstatusInteractor>()
    private val authPrefs by inject<AuthPrefs>()
    /**
     * Holds the data subscriptions. Once it is disposed in onDetach, RxJava disposes at once any
     * disposable added to it later.
     */
    internal val disposables = CompositeDisposable()

    /**
     * Stays -1 until initArguments copies the day, in epoch milliseconds, from the arguments.
     */
    var date = -1L
    lateinit var availabilityState: AvailabilityState
    var availabilitySubstatus: String? = null
    lateinit var adapter: SubrequirementsAllDataAdapter
    lateinit var noDataLayout: View
    lateinit var calendarDayIcon: CalendarDayIcon

    private fun initArguments() {
        // Relies on the arguments set by show; a sheet created any other way fails here on the
        // null assertion.
        date = arguments!!.getLong(ARG_DATE)
        availabilityState = arguments!!.getSerializable(ARG_AVAILABILITY) as AvailabilityState
        availabilitySubstatus = arguments!!.getString(ARG_SUBSTATUS)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initArguments()
        // An empty list shows one of two layouts: a day for which inPast is true gets
        // noDataLayout, any other day gets the layout with the search button. A non-empty list
        // hides both. The callback uses view and adapter, which exist only after onCreateView.
        disposables.add(getAllSubrequirementsInteractor.getData(GetAllSubrequirementsInteractor.Params(date))
            .subscribe {
                noDataLayout.visibleOrGone(it.isEmpty() && inPast(date))
                view!!.findViewById<LinearLayout>(R.id.noDataLayoutWithSearch)
                    .visibleOrGone(it.isEmpty() && !inPast(date))
                updateCalendarIcon(it)
                adapter.updateItems(it)
            })
    }

    override fun onDetach() {
        super.onDetach()
        disposables.dispose()
    }

    private fun updateCalendarIcon(data: List<SubrequirementAllData>?) {
        // ASSIGNED outranks APPLIED, which outranks NOTIFIED
        var status = TimesheetStatus.NOTIFIED
        data?.forEach {
            when {
                it.timesheetStatus == TimesheetStatus.APPLIED && status != TimesheetStatus.ASSIGNED ->
                    status = TimesheetStatus.APPLIED
                it.timesheetStatus == TimesheetStatus.ASSIGNED -> status = TimesheetStatus.ASSIGNED
            }
        }

        calendarDayIcon.date = Date(date)
        // The colour comes from the interactor for the state and substatus pair, so a null
        // substatus is passed through as is.
        calendarDayIcon.setAvailabilityStatus(
            availabilityState,
            loadSubstatusInteractor.getColor(availabilityState, availabilitySubstatus)
        )
        calendarDayIcon.timesheetStatus = status
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.bottom_sheet_subrequirements, container, false)

        val notificationList = view.findViewById<RecyclerView>(R.id.notificationList)
        noDataLayout = view.findViewById(R.id.noDataLayout)
        calendarDayIcon = view.findViewById(R.id.calendarDayIcon)
        // Draws the icon with the NOTIFIED default before any data arrives. This needs
        // availabilityState, which onAttach has already set.
        updateCalendarIcon(null)

        notificationList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = SubrequirementsAllDataAdapter(this).apply {
            withEventHeaders = true
            fillTimesheets = true
        }

        notificationList.adapter = adapter

        view.findViewById<FrameLayout>(R.id.button_search_available_shifts)
            .setOnClickListener {
                startActivity(AvailableShiftsActivity.getIntent(requireContext(), date, availabilitySubstatus))
            }

        view.post(ViewPostRunnable(view))

        registerEvents()

        return view
    }

    private fun registerEvents() {
        viewModel.uploadFilledTimesheetsResult
            .observe(viewLifecycleOwner, Observer { observeUploadFilledTimesheetResult(it) })
    }

    private fun observeUploadFilledTimesheetResult(result: UploadFilledTimesheetsInteractor.UploadFilledTimesheetsResult) {
        // Runs the same reload as onAttach, so the list and icon show the uploaded timesheets. A
        // result that is neither success nor failed changes nothing.
        if (result.isSuccess()) {
            disposables.add(getAllSubrequirementsInteractor.getData(GetAllSubrequirementsInteractor.Params(date))
                .subscribe {
                    noDataLayout.visibleOrGone(it.isEmpty() && inPast(date))
                    view!!.findViewById<LinearLayout>(R.id.noDataLayoutWithSearch).visibleOrGone(it.isEmpty() && !inPast(date))
                    updateCalendarIcon(it)
                    adapter.updateItems(it)
                })
        } else if (result.isFailed()) {
            // An incorrect response gets the fixed message. Any other failure puts the server's
            // error message into the formatted string.
            val error = if (result.incorrectResponse) {
                getString(R.string.error_fill_timesheet_false)
            } else {
                getString(R.string.error_fill_timesheet_server_error, result.errorMessage)
            }
            Toast.makeText(requireContext(), error, Toast.LENGTH_LONG).show()
        }
    }

    override fun sendStatus(subrequirementAllData: SubrequirementAllData, timesheetStatus: TimesheetStatus) {
        putTimesheetStatusInteractor.single(
            PutTimesheetStatusInteractor.Params(
                subrequirementAllData.subrequirement,
                subrequirementAllData.event,
                subrequirementAllData.timesheet,
                timesheetStatus
            )
        ).subscribe(SendStatusConsumer(this, subrequirementAllData))
    }

    override fun itemClicked(subrequirementAllData: SubrequirementAllData) {
        // Opens the event detail screen for the item's event, by its id.
        startActivity(EventDetailActivity.getIntent(context!!, subrequirementAllData.event.id))
    }

    override fun showNoteDialog(subrequirementAllData: SubrequirementAllData) {
        // Notes are not edited in the sheet; the callback opens the same event detail screen as a
        // tap on the item.
        itemClicked(subrequirementAllData)
    }

    override fun fillTimesheet(subrequirementAllData: SubrequirementAllData) {
        TimesheetUtils.startFillTimesheetActivity(requireContext(), subrequirementAllData)
    }

    override fun uploadFilledTimesheet() {
        // The outcome comes back through uploadFilledTimesheetsResult, observed in registerEvents.
        viewModel.uploadFilledTimesheet()
    }
}

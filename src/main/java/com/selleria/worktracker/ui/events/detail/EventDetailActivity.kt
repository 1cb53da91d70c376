/*
 * Shows the details of one event: it reads an event id and a "my event" flag from the intent,
 * loads the event's data through the view model, and fills the toolbar title, dates, organization,
 * address, notes and map marker, plus a list of subrequirement rows. Every data emission goes
 * through updateEvent, which also stores the latest data in eventAllData. The map and the data can
 * arrive in either order, so both updateEvent and onMapReady place the marker. Rows report status
 * changes, notes and timesheet actions back through the adapter callbacks, and these end in view
 * model calls and a reload of the event.
 */
package com.selleria.worktracker.ui.events.detail

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapFragment
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.selleria.worktracker.R
import com.selleria.worktracker.fcm.analytics.AnalyticsEvents
import com.selleria.worktracker.io.db.data.EventAllData
import com.selleria.worktracker.io.db.data.SubrequirementAllData
import com.selleria.worktracker.io.db.data.Timesheet
import com.selleria.worktracker.io.db.data.TimesheetStatus
import com.selleria.worktracker.io.interactor.LoadEventAllDataInteractor
import com.selleria.worktracker.io.interactor.UploadFilledTimesheetsInteractor
import com.selleria.worktracker.ui.common.BaseActivity
import com.selleria.worktracker.ui.dialogs.ShowNoteDialog
import com.selleria.worktracker.ui.dialogs.ShowPhoneDialog
import com.selleria.worktracker.ui.mapper.SubrequirementAllDataMapper
import com.selleria.worktracker.ui.shifts.SubrequirementsAllDataAdapter
import com.selleria.worktracker.utils.BuildUtils
import com.selleria.worktracker.utils.TimesheetUtils
import com.selleria.worktracker.utils.Units
import com.selleria.worktracker.utils.toFormattedDate
import com.selleria.worktracker.utils.visibleOrGone

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.Locale

import kotlinx.android.synthetic.main.activity_event_detail.*

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as the Google Map ready callback and as the callback target for the subrequirement rows, so
 * map setup and row actions both land in this activity.
 */
class EventDetailActivity : BaseActivity(), OnMapReadyCallback,
    SubrequirementsAllDataAdapter.Callback {

    companion object {
        const val EVENT_ID_TAG = "com.selleria.worktracker.ui.eventdetail.event_id"
        const val EVENT_MY_TAG = "com.selleria.worktracker.ui.eventdetail.event_my"

        /**
         * The eventMy argument defaults to true, which selects the "my event" loading path and
         * shows the row button.
         */
        fun getIntent(context: Context, eventId: Long, eventMy: Boolean = true): Intent {
            return Intent(context, EventDetailActivity::class.java)
                .putExtra(EVENT_ID_TAG, eventId)
                .putExtra(EVENT_MY_TAG, eventMy)
        }
    }

    override fun onSetContentView() = R.layout.activity_event_detail

    private lateinit var adapter: SubrequirementsAllDataAdapter
    private val viewModel: EventDetailViewModel by viewModel()

    /**
     * Stays -1 when the intent has no id extra, and it is passed unchanged to every loader call.
     */
    private var eventId: Long = -1
    /**
     * Chooses between the two loaders in refreshEvent and refreshEvent(subrequirementId), and is
     * forwarded to every status send.
     */
    private var eventMy = true

    /**
     * Holds the latest data so that onMapReady, which may run after the data arrives, can still
     * place the marker.
     */
    private var eventAllData: EventAllData? = null
    private var googleMap: GoogleMap? = null
    private var mapMarker: Marker? = null

    override fun initDisposables() {
        refreshEvent()
    }

    override fun onInitFromIntent(intent: Intent) {
        eventId = intent.getLongExtra(EVENT_ID_TAG, -1)
        eventMy = intent.getBooleanExtra(EVENT_MY_TAG, true)
    }

    override fun onInitViews(savedInstanceState: Bundle?) {
        initToolbar()
        initMap()

        list.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        // Rows are grouped under date headers and ignore plain item clicks; rows for events not
        // marked as mine are set up without the button.
        adapter = SubrequirementsAllDataAdapter(this@EventDetailActivity).apply {
            withDateHeaders = true
            itemClickable = false
            fillTimesheets = true
            withNoButton = eventMy
        }
        list.setAdapter(adapter)
        // Loading stays visible until the first updateEvent call hides it.
        showLoading(true)
    }

    /**
     * Uses the framework fragment manager and MapFragment; getMapAsync later calls onMapReady on
     * this activity.
     */
    private fun initMap() {
        (fragmentManager.findFragmentById(R.id.mapView) as MapFragment).getMapAsync(this)
    }

    private fun initToolbar() {
        setSupportActionBar(eventDetailToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun initObservers() {
        viewModel.uploadFilledTimesheetsResult.observe(this, {
            observeUploadTimesheetResult(it)
        })
    }

    private fun observeUploadTimesheetResult(result: UploadFilledTimesheetsInteractor.UploadFilledTimesheetsResult) {
        // A result that is neither successful nor failed is ignored, so only final outcomes reload
        // the event or show a toast.
        if (result.isSuccess()) {
            refreshEvent()
        } else if (result.isFailed()) {
            val errorMessage: String
            // A rejected response gets a fixed message, and any other failure puts the server's
            // error text into the message.
            if (result.incorrectResponse) {
                errorMessage = getString(R.string.error_fill_timesheet_false)
            } else {
                errorMessage = getString(
                    R.string.error_fill_timesheet_server_error,
                    result.errorMessage
                )
            }
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Relies on eventId and eventMy having been read from the intent before it runs.
     */
    private fun refreshEvent() {
        if (eventMy) {
            addDisposables(viewModel.loadEventMyAllData(eventId)
                .subscribe { result ->
                    val eventAllData = result.data
                    // Only the first element is shown. An empty list while loading is still
                    // running is skipped, and only an empty result in a finished state closes the
                    // screen.
                    if (eventAllData.isNotEmpty()) {
                        updateEvent(eventAllData[0])
                    } else if (result.state.isFinished) {
                        showError("This shift was cancelled (id $eventId)")
                        AnalyticsEvents.logEventWithEventId(AnalyticsEvents.EVENT_DETAIL_ISSUE_NO_EVENT, eventId)
                        finish()
                    }
                })
        } else {
            // The pair carries the loader state first and the data second, and results are
            // observed on the main thread.
            addDisposables(viewModel.loadEventAllData(eventId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it.second != null) {
                        // Handler() binds to the main looper here because of observeOn, so
                        // updateEvent runs in a later main-thread message.
                        Handler().post{
                            updateEvent(it.second!!)
                        }
                    } else if (it.first == LoadEventAllDataInteractor.State.FINISHED) {
                        showError("This shift was cancelled (id $eventId)")
                        AnalyticsEvents.logEventWithEventId(AnalyticsEvents.EVENT_DETAIL_ISSUE_NO_EVENT, eventId)
                        finish()
                    }
                })
        }
    }

    /**
     * Called after a successful status send. In the "my event" path it only asks the view model to
     * update and does not call updateEvent itself; the other path redraws when data is present,
     * and each emission clears the row's progress.
     */
    private fun refreshEvent(subrequirementId: Long) {
        val disposable: Disposable
        if (eventMy) {
            disposable = viewModel.updateEvent(eventId)
                .subscribe { refreshEventSubscribe(subrequirementId) }
        } else {
            disposable = viewModel.loadEventAllData(eventId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { it.second?.let(::updateEvent); refreshEventSubscribe(subrequirementId) }
        }
        addDisposables(disposable)
    }

    private fun refreshEventSubscribe(subrequirementId: Long) {
        // Clears the progress indicator of the given subrequirement row 700 ms after the refresh
        // emits.
        Handler().postDelayed({ adapter.updateProgress(subrequirementId, false) }, 700)
    }

    fun updateEvent(eventAllData: EventAllData) {
        showLoading(false)
        // Runs on every emission, so any timesheet still PENDING is sent again each time the data
        // reloads.
        checkPendingTimesheet(eventAllData)
        this.eventAllData = eventAllData
        val event = eventAllData.event

        eventDetailToolbar.findViewById<TextView>(R.id.title).text = event.name

        val startDate = event.dateFrom
        val endDate = event.dateTo
        // Dates are compared after formatting, so a start and end on the same formatted day show
        // one date, and otherwise the text is "from - to".
        if (startDate.toFormattedDate() == endDate.toFormattedDate())
            eventDate.text = event.dateFrom.toFormattedDate()
        else {
            eventDate.text = String.format(
                Locale.getDefault(), "%s - %s",
                event.dateFrom.toFormattedDate(), event.dateTo.toFormattedDate()
            )
        }

        organizationName.text = eventAllData.organization?.name

        val orgLocation = eventAllData.orgLocation
        if (orgLocation != null) {
            city.text = orgLocation.name

            val locationType = orgLocation.locationType
            if (locationType != null)
                // Replaces the plain location name set just above with "name - type" when a
                // location type exists.
                city.text = String.format(Locale.getDefault(), "%s - %s", orgLocation.name, locationType)
            address.text = String.format(
                Locale.getDefault(), "%s, %s, %s, %s",
                orgLocation.streetName, orgLocation.town, orgLocation.county, orgLocation.postCode
            )

            // A marker is only placed when both coordinates exist; if the map has not reached
            // onMapReady yet, googleMap is null and onMapReady places it from eventAllData.
            if (orgLocation.mapLat != null && orgLocation.mapLng != null) {
                mapMarker = googleMap?.addMarker(
                    MarkerOptions()
                        .position(LatLng(orgLocation.mapLat, orgLocation.mapLng))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pinpoint))
                )
                googleMap?.moveCamera(
                    CameraUpdateFactory.newLatLng(
                        LatLng(
                            orgLocation.mapLat,
                            orgLocation.mapLng
                        )
                    )
                )
            }
        }

        // The call button is shown only when the profile has a company phone number, and
        // onEventIconClick checks the same condition.
        visibleOrGone(
            floatingBtnCall, viewModel.profileData.companyPhoneNumber.isNotEmpty()
        )
        visibleOrGone(notesLayout, event.notes.isNotEmpty())
        notes.text = event.notes

        // A role name shows in the header only when every subrequirement has the same role. For
        // example, roles [A, A] show "A" in the header with no role per row, and [A, B] hide the
        // header and show roles per row. With an empty list, firstRole is null, so the header is
        // hidden and rows show no role.
        if (BuildUtils.isBondApp()) {
            val firstRole = eventAllData.subrequirements.getOrNull(0)?.roleName
            val differentRole =
                eventAllData.subrequirements.firstOrNull { it.roleName != firstRole }
            val hasVisibleRole = differentRole == null

            adapter.withRoleName = !hasVisibleRole

            if (hasVisibleRole && firstRole != null) {
                roleName.visibility = View.VISIBLE
                roleName.text = firstRole
            } else roleName.visibility = View.GONE
        }

        // An empty mapped list still clears the adapter, then shows a toast and logs an analytics
        // event with the event id.
        val adapterItems = SubrequirementAllDataMapper.mapToList(eventAllData)
        adapter.updateItems(adapterItems)
        if (adapterItems.isEmpty()) {
            Toast.makeText(
                this, getString(R.string.message_no_shifts_specialisation),
                Toast.LENGTH_LONG
            ).show()
            AnalyticsEvents.logEventWithEventId(AnalyticsEvents.EVENT_DETAIL_ISSUE_NO_SUBREQUIREMENTS, event.id)
        }
    }

    /**
     * Collects every timesheet whose status equals PENDING and sends NOTIFIED for each one. No
     * subrequirement is passed, and the returned streams are subscribed with no result handler.
     */
    private fun checkPendingTimesheet(eventAllData: EventAllData) {
        val timesheets = eventAllData.timesheets
        val pendingList = ArrayList<Timesheet>()
        timesheets.forEach {
            if (it.timesheetStatus == TimesheetStatus.PENDING.status) pendingList.add(it)
        }
        pendingList.forEach {
            viewModel.sendTimesheetStatus(
                null,
                eventAllData.event,
                it,
                TimesheetStatus.NOTIFIED,
                eventMy
            )
                .subscribe()
        }
    }

    /**
     * Opens the dialer with a tel: URI when some activity can handle it, and otherwise shows the
     * number in a dialog. An empty number does nothing.
     */
    fun onEventIconClick(view: View) {
        val phone = viewModel.profileData.companyPhoneNumber
        if (phone.isEmpty()) return

        val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null))
        val activities = packageManager.queryIntentActivities(intent, 0)
        val isIntentSafe = activities.size > 0
        if (isIntentSafe)
            startActivity(intent)
        else
            ShowPhoneDialog.show(supportFragmentManager, phone)
    }

    /**
     * Turns off scrolling on the map and adds 26 dp of bottom padding, converted to pixels, which
     * shifts the visible centre used by the camera.
     */
    override fun onMapReady(map: GoogleMap?) {
        googleMap = map
        googleMap?.uiSettings?.setScrollGesturesEnabled(false)
        googleMap?.setPadding(0, 0, 0, Units.pxFromDp(this, 26f).toInt())
        // Event data that arrived before the map gets its marker and camera move now.
        val orgLocation = eventAllData?.orgLocation
        if (orgLocation?.mapLat != null && orgLocation.mapLng != null) {
            val position = LatLng(orgLocation.mapLat, orgLocation.mapLng)
            mapMarker = googleMap?.addMarker(MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(R.drawable.pinpoint)))
            googleMap?.moveCamera(CameraUpdateFactory.newLatLng(position))
        }
    }

    /**
     * On success it reloads the event and clears the row's progress after the refresh. On failure
     * it clears that row's progress at once and shows the server's error message.
     */
    override fun sendStatus(
        subrequirementAllData: SubrequirementAllData,
        timesheetStatus: TimesheetStatus
    ) {
        addDisposables(
            viewModel.sendTimesheetStatus(
                subrequirementAllData.subrequirement,
                subrequirementAllData.event,
                subrequirementAllData.timesheet,
                timesheetStatus,
                eventMy
            )
                .subscribe { result ->
                    if (result.isSuccessful()) refreshEvent(subrequirementAllData.subrequirement.id)
                    else {
                        adapter.updateProgress(subrequirementAllData.subrequirement.id, false)
                        showError(result.error?.errorMessage)
                    }
                }
        )
    }

    override fun showNoteDialog(subrequirementAllData: SubrequirementAllData) {
        val dialog = ShowNoteDialog()
        dialog.subrequirement = subrequirementAllData
        // Uses the framework fragment manager, and the dialog gets the row's data before it is
        // shown.
        dialog.show(fragmentManager, "show_note_dialog")
    }

    override fun fillTimesheet(subrequirementAllData: SubrequirementAllData) {
        TimesheetUtils.startFillTimesheetActivity(this, subrequirementAllData)
    }

    /**
     * The outcome reaches observeUploadTimesheetResult through the LiveData observed in
     * initObservers.
     */
    override fun uploadFilledTimesheet() {
        viewModel.uploadFilledTimesheet()
    }

    /**
     * Does nothing; the adapter is configured with itemClickable set to false.
     */
    override fun itemClicked(subrequirementAllData: SubrequirementAllData) {

    }
}

/*
 * Shows one timesheet for editing, signing and submitting. It loads the event through
 * FillTimesheetViewModel using the ids read in onInitFromIntent. Every edit (start, end and break
 * times, position, quality, client name, note, signature) is written into the view model's
 * fillTimesheet live data. The fillTimesheet observer then re-renders the screen through
 * updateFillTimeSheet, so that live data is the one state all handlers share. The state observer
 * handles load and submit results, and LoadSuccess hands the event data to updateEvent. When the
 * sheet reports isLocked, edit handlers refuse changes and the revert-signature menu item appears.
 */
package com.selleria.worktracker.ui.timesheet.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.selleria.worktracker.R
import com.selleria.worktracker.fcm.analytics.AnalyticsEvents
import com.selleria.worktracker.io.db.data.SubrequirementAllData
import com.selleria.worktracker.io.db.data.Timesheet
import com.selleria.worktracker.ui.common.BaseActivity
import com.selleria.worktracker.ui.timesheet.FillTimesheet
import com.selleria.worktracker.ui.timesheet.FillTimesheetState.LoadError
import com.selleria.worktracker.ui.timesheet.FillTimesheetState.LoadSuccess
import com.selleria.worktracker.ui.timesheet.FillTimesheetState.SubmitError
import com.selleria.worktracker.ui.timesheet.FillTimesheetState.SubmitInProgress
import com.selleria.worktracker.ui.timesheet.FillTimesheetState.SubmitSuccess
import com.selleria.worktracker.ui.timesheet.dialog.ExceedTimeFragmentDialog
import com.selleria.worktracker.ui.timesheet.dialog.ExceedTimeFragmentDialog.ExceedTimeDialogType
import com.selleria.worktracker.ui.timesheet.dialog.TimePickerDialog
import com.selleria.worktracker.ui.timesheet.model.isFixedStartTime
import com.selleria.worktracker.ui.timesheet.presenter.FillTimesheetViewModel
import com.selleria.worktracker.utils.DateTimeFormatType
import com.selleria.worktracker.utils.DistanceUtils
import com.selleria.worktracker.utils.toFormattedDate
import com.selleria.worktracker.utils.toFormattedDateTime
import com.selleria.worktracker.utils.toFormattedMinutesTime
import com.selleria.worktracker.utils.toFormattedTime
import com.selleria.worktracker.utils.toSimpleFormattedMinutesTime
import com.selleria.worktracker.utils.visibleOrGone
import com.selleria.worktracker.utils.visibleOrInvisible
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToLong
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class FillTimesheetActivity : BaseActivity() {

    /**
     * Its fillTimesheet live data holds the editable sheet; handlers read its current value and
     * post changes back to it.
     */
    private val viewModel: FillTimesheetViewModel by viewModel()
    private val distanceUtils: DistanceUtils by inject()

    private var menu: Menu? = null

    /**
     * Both ids stay -1 until onInitFromIntent reads them, and -1 is also what loadEvent receives
     * when the launching intent lacks the extras.
     */
    private var eventId: Long = -1L
    private var subrequirementId: Long = -1L
    /**
     * Name handed to SignTimesheetActivity; updateEvent sets it from the location and then from
     * the organization, and it stays empty if neither is present.
     */
    private var organizationNameValue: String = ""

    /**
     * Kept so showMessage can cancel the previous toast before showing a new one.
     */
    var lastToast: Toast? = null


    override fun onInitViews(savedInstanceState: Bundle?) {
        initToolbar()

        // Start-time picker: opens only on an editable sheet and not when the rules fix the start
        // time, then writes the picked time into a copy of the sheet.
        findViewById<TextView>(R.id.real_time_from).setOnClickListener {
            if (isTimesheetEditable()) {
                viewModel.fillTimesheet.value?.let { fillTimesheet ->
                    if (isFixedStartTime(fillTimesheet.timesheetRules)) {
                        Toast.makeText(this, R.string.message_fixed_start_time, Toast.LENGTH_SHORT).show()
                    } else {
                        // With no start time yet, the dialog opens at 00:00.
                        val time = fillTimesheet.timeFrom?.let { time -> Calendar.getInstance().apply { timeInMillis = time } }
                        showTimePickDialog(
                            time?.get(Calendar.HOUR_OF_DAY) ?: 0,
                            time?.get(Calendar.MINUTE) ?: 0,
                            R.string.time_from
                        ) { hour, minute ->
                            val updateTime = Calendar.getInstance().apply {
                                // clear() drops the current date, so the stored millis hold only
                                // the picked hour and minute on the calendar's base date in the
                                // default time zone.
                                clear()
                                set(Calendar.HOUR_OF_DAY, hour)
                                set(Calendar.MINUTE, minute)
                            }
                            updateFillTimesheetTime(fillTimesheet.copy().apply {
                                timeFrom = updateTime.timeInMillis
                            })
                        }
                    }
                }
            }
        }

        // End-time picker; unlike the start time it has no fixed-time rule to check.
        findViewById<TextView>(R.id.real_time_to).setOnClickListener {
            if (isTimesheetEditable()) {
                viewModel.fillTimesheet.value?.let { fillTimesheet ->
                    val time = fillTimesheet.timeTo?.let { time -> Calendar.getInstance().apply { timeInMillis = time } }
                    showTimePickDialog(
                        time?.get(Calendar.HOUR_OF_DAY) ?: 0, time?.get(Calendar.MINUTE) ?: 0, R.string.time_to
                    ) { hour, minute ->
                        val updateTime = Calendar.getInstance().apply {
                            clear()
                            set(Calendar.HOUR_OF_DAY, hour)
                            set(Calendar.MINUTE, minute)
                        }
                        updateFillTimesheetTime(fillTimesheet.copy().apply { timeTo = updateTime.timeInMillis })
                    }
                }
            }
        }

        // The break uses the same hour and minute picker, treating the pick as a duration rather
        // than a clock time.
        findViewById<TextView>(R.id.break_time).setOnClickListener {
            if (isTimesheetEditable()) {
                viewModel.fillTimesheet.value?.let { fillTimesheet ->
                    showTimePickDialog(
                        fillTimesheet.breakTime / 60,
                        fillTimesheet.breakTime % 60,
                        R.string.field_break
                    ) { hour, minute ->
                        updateFillTimesheetTime(fillTimesheet.copy().apply {
                            // breakTime is kept in minutes. For example, a pick of 1 h 30 m stores
                            // 90, and the dialog's arguments above split it back into 1 and 30.
                            breakTime = hour * 60 + minute
                        })
                    }
                }
            }
        }

        // Signing needs every field filled and a break that is neither longer than the worked time
        // nor shorter than getMinBreak; for example a 20-minute break against a 30-minute minimum
        // shows error_minimum_break with 30.
        findViewById<Button>(R.id.button_sign_timesheet).setOnClickListener {
            // The value may be null, so this is null when no sheet is loaded and the not-filled
            // branch runs.
            with(viewModel.fillTimesheet.value) {
                if (this?.isFilled == true) {
                    val minBreak = getMinBreak()
                    when {
                        this.breakTime > this.getTime()!! -> showMessage(getString(R.string.error_break_is_too_long))
                        this.breakTime >= minBreak -> {
                            // When the total differs from the expected time, the signature screen
                            // starts only from the exceed dialog's callback.
                            if (isTotalTimeDiff) {
                                showTotalTimeExceedDialog(this, ExceedTimeDialogType.FULL) {
                                    SignTimesheetActivity.getIntent(
                                        this@FillTimesheetActivity,
                                        this.totalTime!!,
                                        organizationNameValue
                                    ).run {
                                        // The result comes back in onActivityResult under
                                        // REQUEST_SIGNATURE.
                                        startActivityForResult(this, REQUEST_SIGNATURE)
                                    }
                                }

                            } else {
                                SignTimesheetActivity.getIntent(this@FillTimesheetActivity, this.totalTime!!, organizationNameValue).run {
                                    startActivityForResult(this, REQUEST_SIGNATURE)
                                }
                            }
                        }
                        else -> showMessage(getString(R.string.error_minimum_break, minBreak))
                    }
                } else {
                    // emptyFields yields string resource ids, turned here into a comma-separated
                    // list of field names for the message.
                    val fields: String? = this?.emptyFields()?.joinToString(", ") { getString(it) }
                    val message = getString(R.string.timesheet_fields_not_filled, fields)
                    showMessage(message)
                }
            }
        }

        // The text watchers change the current sheet in place and post it; updateFillTimeSheet
        // never writes these EditTexts, so the posted value does not retrigger the watcher.
        findViewById<EditText>(R.id.edit_client_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.fillTimesheet.value?.also { fillTimesheet ->
                    fillTimesheet.clientName = s?.toString()
                }.run { viewModel.fillTimesheet.postValue(this) }
            }
        })

        findViewById<EditText>(R.id.edit_note).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.fillTimesheet.value?.also { fillTimesheet ->
                    fillTimesheet.note = s?.toString()
                }.run { viewModel.fillTimesheet.postValue(this) }
            }
        })

        // The submit result arrives through the state observer as SubmitInProgress, SubmitSuccess
        // or SubmitError.
        findViewById<Button>(R.id.button_submit).setOnClickListener {
            AnalyticsEvents.logEvent(AnalyticsEvents.FILL_SUBMIT_CLICK)
            viewModel.submitFillTimesheet()
        }
    }

    /**
     * Keeps the rules whose timeInWork is not above getTime, takes the one with the largest
     * timeInWork and returns its minBreak, or 0 when none applies or no sheet is loaded; with
     * rules (360, 30) and (540, 45) and 400 worked, only the first qualifies, giving 30.
     */
    private fun getMinBreak(): Int {
        return viewModel.role.value?.minBreaks
            ?.filter { minBreak -> minBreak.timeInWork <= viewModel.fillTimesheet.value?.getTime() ?: return@filter false }
            ?.maxByOrNull { minBreak -> minBreak.timeInWork }?.minBreak ?: 0
    }

    /**
     * Stores the signature's encoded path and the current time on the sheet and posts it, which
     * re-renders the signature image and timestamp.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_SIGNATURE && resultCode == Activity.RESULT_OK) {
            data?.data?.encodedPath?.let { signatureUrl ->
                viewModel.fillTimesheet.value?.apply {
                    this.signatureUrl = signatureUrl
                    this.signatureTimestamp = System.currentTimeMillis()
                }.run { viewModel.fillTimesheet.postValue(this) }
            }
        }
    }


    override fun onSetContentView(): Int {
        return R.layout.activity_fill_timesheet
    }

    override fun onInitFromIntent(intent: Intent) {
        eventId = intent.getLongExtra(TAG_EVENT_ID, -1L)
        subrequirementId = intent.getLongExtra(TAG_SUBREQUIREMENT_ID, -1L)
    }

    private fun initToolbar() {
        // The title goes into the title TextView inside the toolbar.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.title).apply {
            text = getString(R.string.title_timesheet)
        }
    }

    /**
     * Starts loading the event with the ids from the intent; when the load returns no disposable,
     * nothing is registered.
     */
    override fun initDisposables() {
        val loadDispose = viewModel.loadEvent(eventId, subrequirementId)
        loadDispose?.let { addDisposables(loadDispose) }
    }

    override fun initObservers() {
        with(viewModel) {

            // LoadSuccess fills the event section; submit states toggle the loading indicator, and
            // SubmitError also closes the screen when its finish flag is set.
            state.observe(this@FillTimesheetActivity, Observer { state ->
                when (state) {
                    is LoadSuccess -> updateEvent(state.subrequirementAllData)

                    is LoadError -> Toast.makeText(this@FillTimesheetActivity, state.error, Toast.LENGTH_SHORT).show()

                    is SubmitInProgress -> showLoading(true)

                    is SubmitSuccess -> {
                        showLoading(false)
                        finish()
                    }

                    is SubmitError -> {
                        showLoading(false)

                        showError(state.error ?: "Unexpected error", Toast.LENGTH_LONG)
                        if (state.finish) finish()
                    }
                }
            })

            // Null values are skipped, so the screen keeps its last render.
            fillTimesheet.observe(this@FillTimesheetActivity, Observer { fillTimesheet ->
                fillTimesheet?.let { updateFillTimeSheet(it) }
            })

            // Each role update rebuilds the position dropdown from role.positions.
            role.observe(this@FillTimesheetActivity, Observer { role -> updatePositions(role.positions) })

            // The displayed distance is twice the loaded value, formatted by DistanceUtils.
            distance.observe(this@FillTimesheetActivity, Observer { distance ->
                findViewById<TextView>(R.id.distance).text = distanceUtils.toFormattedDistance(distance * 2)
            })
        }
    }

    /**
     * Hides the position row for a null or empty list; otherwise builds an adapter whose index 0
     * is the unselect placeholder, so list entries sit at indices 1 to n.
     */
    private fun updatePositions(positions: List<String>?) {
        findViewById<LinearLayout>(R.id.position_layout).visibleOrGone(!positions.isNullOrEmpty())

        positions?.let { list ->
            if (list.isEmpty()) return@let
            val dataAdapter = ArrayAdapter<String>(this, R.layout.position_spinner_item).apply {
                add(getString(R.string.unselect_dropdown_value))
                addAll(list)
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }

            findViewById<Spinner>(R.id.position_dropdown).apply {
                adapter = dataAdapter
            }

            findViewById<Spinner>(R.id.position_dropdown).apply {
                onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) = AnalyticsEvents.logEvent(AnalyticsEvents.DROPDOWN_CANCEL)

                    // Index 0 clears position and positionIndex; any other index stores the text
                    // and the adapter index, so with positions A and B, picking B gives position B
                    // and positionIndex 2.
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        val value = findViewById<Spinner>(R.id.position_dropdown).getItemAtPosition(position) as String
                        viewModel.fillTimesheet.value?.apply {
                            if (position == 0) {
                                this.position = null
                                this.positionIndex = null
                            } else {
                                this.position = value
                                this.positionIndex = position
                            }
                        }?.run { viewModel.fillTimesheet.postValue(this) }
                        AnalyticsEvents.logEventWithValue(AnalyticsEvents.DROPDOWN_SELECT_VALUE, value)
                    }
                }
            }

            // Restores a saved choice after the adapter is replaced; with no positionIndex the
            // spinner stays on the placeholder.
            viewModel.fillTimesheet.value?.let { fillTimesheet ->
                findViewById<Spinner>(R.id.position_dropdown).setSelection(fillTimesheet.positionIndex ?: return@let)
            }
        }
    }

    /**
     * The sheet's timeRound is passed to the dialog and is null before a sheet loads.
     */
    private fun showTimePickDialog(hour: Int, minute: Int, titleId: Int, onPick: (hour: Int, minute: Int) -> Unit) {
        TimePickerDialog.show(supportFragmentManager, hour, minute, titleId, viewModel.fillTimesheet.value?.timeRound, onPick)
    }

    /**
     * Posts rather than sets, so the observer renders on the main thread after the current
     * callback returns.
     */
    private fun updateFillTimesheetTime(fillTimesheet: FillTimesheet) = viewModel.fillTimesheet.postValue(fillTimesheet)

    /**
     * Shows the expected and actual totals side by side; totalTime must be non-null here.
     */
    private fun showTotalTimeExceedDialog(fillTimesheet: FillTimesheet, dialogType: ExceedTimeDialogType, function: () -> Unit) {
        ExceedTimeFragmentDialog.show(
            supportFragmentManager,
            fillTimesheet.expectedTime.toSimpleFormattedMinutesTime(),
            fillTimesheet.totalTime!!.toSimpleFormattedMinutesTime(),
            dialogType,
            function
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.fill_timesheet_menu, menu)
        this.menu = menu
        return true
    }

    /**
     * Returns true for every item, including those passed to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_revert_signature -> revertSignature()
            else -> super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Clears the signature URL and timestamp and posts the sheet so the screen re-renders without
     * them.
     */
    private fun revertSignature() {
        AnalyticsEvents.logEvent(AnalyticsEvents.SIGNATURE_REVERT)
        viewModel.fillTimesheet.value?.apply {
            this.signatureTimestamp = null
            this.signatureUrl = null
        }.run { viewModel.fillTimesheet.postValue(this) }
    }

    /**
     * Treats the buttons in the tapped button's parent as a single-choice group: ignores
     * non-buttons and locked sheets, deselects every sibling button, then stores the tapped
     * button's text as quality and selects it.
     */
    fun onQualityClick(view: View) {
        if (view !is Button || !isTimesheetEditable()) return
        val layout = view.parent as LinearLayout
        for (i in 0 until layout.childCount) {
            val tempButton = layout.getChildAt(i)
            if (tempButton != view && tempButton is Button) {
                setSelectionQualityButton(tempButton, false)
            }
        }
        val quality = view.text.toString()
        viewModel.fillTimesheet.value?.apply {
            this.quality = quality
        }.run { viewModel.fillTimesheet.postValue(this) }
        setSelectionQualityButton(view, true)
        AnalyticsEvents.logEventWithValue(AnalyticsEvents.RADIO_CHANGE, quality)
    }

    /**
     * Sets the selected state together with the matching text color.
     */
    private fun setSelectionQualityButton(button: Button, isSelect: Boolean) {
        button.isSelected = isSelect
        button.setTextColor(resources.getColor(if (isSelect) R.color.white else R.color.greyish_brown))
    }

    /**
     * Renders the whole sheet on each fillTimesheet change; edit states follow isLocked, and the
     * client name and note fields are never written here.
     */
    private fun updateFillTimeSheet(fillTimesheet: FillTimesheet) {
        findViewById<TextView>(R.id.real_time_from).text = fillTimesheet.timeFrom?.toFormattedTime()
        findViewById<TextView>(R.id.real_time_to).text = fillTimesheet.timeTo?.toFormattedTime()
        findViewById<TextView>(R.id.break_time).text = fillTimesheet.breakTime.toFormattedMinutesTime()
        findViewById<TextView>(R.id.real_total_time).text = fillTimesheet.totalTime?.toFormattedMinutesTime()
        findViewById<LinearLayout>(R.id.real_total_time_layout).isEnabled = fillTimesheet.isTotalTimeDiff

        // The listener is replaced on each render so the warning dialog shows the latest sheet,
        // and removed when the totals match.
        if (fillTimesheet.isTotalTimeDiff) {
            findViewById<LinearLayout>(R.id.real_total_time_layout).setOnClickListener {
                showTotalTimeExceedDialog(fillTimesheet, ExceedTimeDialogType.WARNING) {}
            }
        } else {
            findViewById<LinearLayout>(R.id.real_total_time_layout).setOnClickListener(null)
        }
        findViewById<ImageView>(R.id.icon_total_time_warning).visibleOrInvisible(fillTimesheet.isTotalTimeDiff)

        // Selection changes only when it differs, so a render does not fire the spinner listener,
        // which would post the sheet again.
        fillTimesheet.positionIndex?.let { position ->
            if (findViewById<Spinner>(R.id.position_dropdown).selectedItemPosition != position) {
                findViewById<Spinner>(R.id.position_dropdown).setSelection(position)
            }
        }

        // A locked sheet hides the sign button and shows the signature block, and the time, break
        // and quality controls are marked not activated.
        findViewById<Button>(R.id.button_sign_timesheet).visibleOrGone(!fillTimesheet.isLocked)
        findViewById<Button>(R.id.button_submit).isActivated = fillTimesheet.isLocked
        findViewById<LinearLayout>(R.id.layout_signature).visibleOrGone(fillTimesheet.isLocked)
        Glide.with(this).load(fillTimesheet.signatureUrl).into(findViewById<ImageView>(R.id.image_signature))
        findViewById<TextView>(R.id.timestamp_signature).text = fillTimesheet.signatureTimestamp?.toFormattedDateTime()
        findViewById<Button>(R.id.button_sign_timesheet).isActivated = fillTimesheet.isFilled
        findViewById<TextView>(R.id.real_time_from).isActivated = !fillTimesheet.isLocked
        findViewById<TextView>(R.id.real_time_to).isActivated = !fillTimesheet.isLocked
        findViewById<TextView>(R.id.break_time).isActivated = !fillTimesheet.isLocked
        findViewById<Spinner>(R.id.position_dropdown).isEnabled = !fillTimesheet.isLocked
        findViewById<EditText>(R.id.edit_client_name).isEnabled = !fillTimesheet.isLocked

        findViewById<EditText>(R.id.edit_client_name).setOnClickListener {
            AnalyticsEvents.logEvent(AnalyticsEvents.INPUT_OPEN)
        }

        // menu is null until onCreateOptionsMenu runs, so the revert item is toggled only once the
        // menu exists.
        menu?.findItem(R.id.action_revert_signature)?.isVisible = fillTimesheet.isLocked
        findViewById<View>(R.id.menu_icon_space).visibleOrGone(!fillTimesheet.isLocked)

        for (i in 0 until findViewById<LinearLayout>(R.id.layout_quality).childCount) {
            val button = findViewById<LinearLayout>(R.id.layout_quality).getChildAt(i)

            if (button is Button) {
                button.isActivated = !fillTimesheet.isLocked
            }
        }
    }

    /**
     * Fills the fixed event details from the loaded data; distanceLoaded keeps the distance and
     * position loads to the first time through, and they need a non-null timesheet.
     */
    private fun updateEvent(allData: SubrequirementAllData) {
        if (!viewModel.distanceLoaded) {
            addDisposables(
                viewModel.loadDistance(allData.event.id, allData.timesheet!!.id),
                viewModel.loadPositions(allData.subrequirement.roleId)
            )
        }
        findViewById<TextView>(R.id.full_name).text = viewModel.getFullName()
        findViewById<TextView>(R.id.role).text = allData.subrequirement.roleName
        findViewById<TextView>(R.id.eventDate).text = allData.subrequirement.dateFrom.toFormattedDate(DateTimeFormatType.FULL)

        // Without an orgLocation the city, organization and address views keep their previous
        // text.
        allData.orgLocation?.let { location ->
            findViewById<TextView>(R.id.city).text = location.name

            val locationName = location.locationType?.let { locationType ->
                String.format(Locale.getDefault(), "%s - %s", location.name, locationType)
            } ?: location.name

            // The location name is the default; the organization's name below overrides it
            // when one exists, so the two must stay in this order.
            organizationNameValue = location.name
            findViewById<TextView>(R.id.organizationName).text = locationName

            findViewById<TextView>(R.id.address).text = String.format(
                Locale.getDefault(),
                "%s, %s, %s, %s",
                location.streetName,
                location.town,
                location.county,
                location.postCode
            )
        }

        allData.organization?.name?.let { organizationNameValue = it }

        findViewById<TextView>(R.id.expected_time_from).text = allData.subrequirement.timeFrom.toFormattedTime()
        findViewById<TextView>(R.id.expected_time_to).text = allData.subrequirement.timeTo.toFormattedTime()

        // Tapping an expected time copies it, rounded to the organization's timeRound, into the
        // actual start or end time.
        findViewById<TextView>(R.id.expected_time_from).setOnClickListener {
            if (isTimesheetEditable()) {
                viewModel.fillTimesheet.value?.let { fillTimesheet ->
                    viewModel.fillTimesheet.postValue(fillTimesheet.copy().apply {
                        timeFrom = roundByInterval(allData.subrequirement.timeFrom, allData.organization?.timeRound)
                    })
                    AnalyticsEvents.logEventWithValue(AnalyticsEvents.TIME_CLICK_EXPECTED, "Time from")
                }
            }
        }
        findViewById<TextView>(R.id.expected_time_to).setOnClickListener {
            if (isTimesheetEditable()) {
                viewModel.fillTimesheet.value?.let { fillTimesheet ->
                    viewModel.fillTimesheet.postValue(fillTimesheet.copy().apply {
                        timeTo = roundByInterval(allData.subrequirement.timeTo, allData.organization?.timeRound)
                    })
                    AnalyticsEvents.logEventWithValue(AnalyticsEvents.TIME_CLICK_EXPECTED, "Time to")
                }
            }
        }

        // Shifts crossing midnight get a full day of minutes added
        val totalExpectedTime = ((allData.subrequirement.timeTo - allData.subrequirement.timeFrom) / 60000).run {
            // For example, 22:00 to 06:00 gives -480 minutes, which becomes 960.
            if (this < 0) this + 1440 else this
        }
        findViewById<TextView>(R.id.expected_total_time).text = totalExpectedTime.toFormattedMinutesTime()
        findViewById<LinearLayout>(R.id.layout_distance).visibleOrGone(allData.organization?.mileagePaid ?: false)
    }

    // Rounds the time to the nearest multiple of the interval in minutes
    private fun roundByInterval(time: Long, interval: Int?): Long {
        // A null or non-positive interval falls back to 1, which only drops seconds. With interval
        // 15, 487 minutes gives 32.47, which rounds to 32 and returns 480 minutes in millis; 488
        // gives 32.53 and so returns 495.
        val timeInMinutes = time / 60000
        val safeInterval = interval?.takeIf { it > 0 } ?: 1
        return (timeInMinutes / safeInterval.toDouble()).roundToLong() * safeInterval * 60000
    }

    //UTILS
    private fun isTimesheetEditable(): Boolean {
        // Returns false and shows the locked message only when a loaded sheet is locked; with no
        // sheet loaded it returns true.
        return viewModel.fillTimesheet.value?.takeIf { it.isLocked }?.let {
            showMessage(getString(R.string.error_fill_timesheet_locked))
            false
        } ?: true
    }

    private fun showMessage(message: String) {
        lastToast?.cancel()
        lastToast = Toast.makeText(this, message, Toast.LENGTH_LONG).apply { show() }
    }


    companion object {
        private const val TAG_EVENT_ID = "event_id"
        private const val TAG_SUBREQUIREMENT_ID = "subrequirement_id"
        private const val TAG_TIMESHEET_ID = "timesheet_id"
        /**
         * Request code matched in onActivityResult for the signature result.
         */
        private const val REQUEST_SIGNATURE = 101

        /**
         * Builds the launch intent whose event and subrequirement ids onInitFromIntent reads back.
         */
        fun getIntent(context: Context, timesheet: Timesheet): Intent {
            return Intent(context, FillTimesheetActivity::class.java).apply {
                putExtra(TAG_EVENT_ID, timesheet.eventId)
                putExtra(TAG_SUBREQUIREMENT_ID, timesheet.subrequirementId)
                putExtra(TAG_TIMESHEET_ID, timesheet.id)
            }
        }
    }
}

/*
 * Fills in timesheet 3001 through FillTimesheetActivity and SignTimesheetActivity, then checks the
 * saved record and the data the server received. The form's checks are tested as well: missing
 * fields, break lengths and the dialog shown when worked time differs from the planned time.
 * Further tests cover dialogs across activity recreation and refused uploads. setUp signs in and
 * fetches the profile, organisations and event 1001 before any activity opens, so open() can read
 * the timesheet from Room. The pick, click and sign helpers idle the main looper after each
 * action, so dialogs and toasts appear before the test reads them.
 */
package com.selleria.worktracker.ui.timesheet

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import com.selleria.worktracker.R
import com.selleria.worktracker.TestServer
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.interactor.FetchEventMyInteractor
import com.selleria.worktracker.io.interactor.FetchOrganizationsInteractor
import com.selleria.worktracker.io.interactor.FetchProfileInteractor
import com.selleria.worktracker.ui.login.LoginPresenter
import com.selleria.worktracker.ui.timesheet.FillTimesheetState.SubmitError
import com.selleria.worktracker.ui.timesheet.presenter.FillTimesheetViewModel
import com.selleria.worktracker.ui.timesheet.view.FillTimesheetActivity
import com.selleria.worktracker.ui.timesheet.view.SignTimesheetActivity
import com.selleria.worktracker.waitFor
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Job 13 against the REST server stand-in: a timesheet of the employee's filled, signed, saved and
 * uploaded through the screens, then the form's rules and the upload's refusals.
 */
@RunWith(RobolectricTestRunner::class)
class FillTimesheetTest {

    /**
     * Resolves T from the global Koin context that the app under test started.
     */
    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Reads the server only for its side effect, so it exists before the sign-in below.
        TestServer.server
        // Signed in with the profile loaded by the app's calls; their results come back on this thread.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        assertTrue(get<LoginPresenter>().login("anna.worker", "shift2work").blockingGet().isSuccessful())
        get<FetchProfileInteractor>().single(FetchProfileInteractor.Params(null)).blockingGet()
        // What the dashboard syncs: the organisations, and Spring Fair, 07:00-13:00 as a steward (minimum
        // breaks 20 from 6 h, 30 from 8 h) for an organisation that rounds to 15 minutes and pays mileage.
        get<FetchOrganizationsInteractor>().single(FetchOrganizationsInteractor.Params(null)).blockingGet()
        get<FetchEventMyInteractor>().single(FetchEventMyInteractor.Params(1001L)).blockingGet()
        // Restores the default main scheduler, so the activities deliver their results through the
        // looper that idle() runs.
        RxAndroidPlugins.reset()
    }

    @After
    fun tearDown() {
        get<RoomDB>().close()
        stopKoin()
    }

    /**
     * Runs every task queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Set by open() and used by recreate in the rotation test; reading it before open() throws.
     */
    private lateinit var form: ActivityController<FillTimesheetActivity>

    private fun open(): FillTimesheetActivity {
        // The stored timesheet goes into the activity's intent, so the sync in setUp must already
        // have saved it.
        val timesheet = get<RoomDB>().timesheetDao().getTimesheetById(3001L).blockingFirst()
        form = Robolectric.buildActivity(FillTimesheetActivity::class.java, FillTimesheetActivity.getIntent(app, timesheet)).setup()
        val activity = form.get()
        // Event, role positions and distance loaded.
        waitFor("the form") { activity.findViewById<View>(R.id.position_layout).visibility == View.VISIBLE && activity.text(R.id.distance).isNotEmpty() }
        return activity
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Idles after the click, so a dialog or toast posted by the click is there when the test reads
     * it.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /**
     * The cast fails if no fragment has the tag, so the dialog must already be shown.
     */
    private fun FillTimesheetActivity.dialog(tag: String) =
        (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

    /** The time picker for [id] set to hour and minute step, then done. */
    private fun FillTimesheetActivity.pick(id: Int, hour: Int, minuteStep: Int) {
        click(id)
        dialog("date_picker_dialog").findViewById<TimePicker>(R.id.time_picker).apply { this.hour = hour; minute = minuteStep }
        dialog("date_picker_dialog").findViewById<View>(R.id.positive_button).performClick()
        idle()
    }

    /**
     * Returns the latest toast, which is the message refusing the signature when a check fails.
     */
    private fun FillTimesheetActivity.sign(): String {
        click(R.id.button_sign_timesheet)
        return ShadowToast.getTextOfLatestToast().toString()
    }

    @Test
    fun fillSignAndUploadTimesheet() {
        val activity = open()
        assertEquals("Steward", activity.text(R.id.role))
        assertTrue(activity.findViewById<View>(R.id.layout_distance).isShown)
        assertEquals("1.4 km", activity.text(R.id.distance))
        activity.pick(R.id.real_time_from, 7, 0)
        activity.pick(R.id.real_time_to, 13, 2)
        activity.pick(R.id.break_time, 0, 3)
        // From 07:00 to 13:30 is 6 h 30 min; minus the 45-minute break gives 5 h 45 min.
        assertEquals("13:30", activity.text(R.id.real_time_to))
        assertEquals("5 h 45 min", activity.text(R.id.real_total_time))
        // The position at index 2 is saved later as "Steward".
        activity.findViewById<Spinner>(R.id.position_dropdown).setSelection(2)
        val quality = activity.findViewById<LinearLayout>(R.id.layout_quality)
        (0 until quality.childCount).map { quality.getChildAt(it) as Button }.single { it.text == "Good" }.performClick()
        activity.findViewById<EditText>(R.id.edit_client_name).setText("Tom Reed")
        activity.findViewById<EditText>(R.id.edit_note).setText("Gate B")
        idle()

        // 5:45 is not the planned 6:00: signing goes on once the exceed-time dialog is accepted.
        activity.click(R.id.button_sign_timesheet)
        activity.dialog("exceed_time_dialog").findViewById<View>(R.id.positive_button).performClick()
        // The form starts the signing screen for a result; the same intent builds that screen
        // here.
        val started = shadowOf(activity).nextStartedActivityForResult
        val sign = Robolectric.buildActivity(SignTimesheetActivity::class.java, started.intent).setup().get()
        val pad = sign.findViewById<View>(R.id.signature_view)
        // Three touch events at one time draw a stroke from 5 to 60 on the signature pad, so it
        // isn't empty when added.
        val now = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_UP to 60f)
            .forEach { (action, at) -> pad.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at, at, 0)) }
        sign.click(R.id.button_add)
        assertTrue(sign.isFinishing)
        // Hands the signing screen's result back to the form, as Android would on return.
        shadowOf(activity).receiveResult(started.intent, shadowOf(sign).resultCode, shadowOf(sign).resultIntent)
        idle()

        // Signed, the form is locked.
        activity.click(R.id.real_time_from)
        assertEquals(app.getString(R.string.error_fill_timesheet_locked), ShadowToast.getTextOfLatestToast())
        assertEquals("07:00", activity.text(R.id.real_time_from))

        activity.click(R.id.button_submit)
        // Submitting uploads the timesheet and then finishes the form.
        waitFor("submitted") { activity.isFinishing }
        val saved = get<RoomDB>().filledTimesheetDao().getAllFilledTimesheets(501L).blockingFirst().single()
        assertTrue(saved.uploaded)
        // 345 minutes is 5 h 45 min worked; the break is 45.
        assertEquals(listOf(3001L, 345L, 45, "Steward", "Good", "Tom Reed", "Gate B"),
            listOf(saved.timesheetId, saved.totalTime, saved.breakTime, saved.position, saved.quality, saved.clientName, saved.note))
        assertTrue(File(saved.signatureUrl).length() > 0)
        // The server stored the first start time and the second end time as entered.
        val data = TestServer.server.filledTimesheet(3001L)!!
        assertEquals(listOf("07:00:00", "13:30:00"), listOf(data["time_from1"].asString, data["time_to2"].asString))
        // The timesheet row now carries the worked total, 345 minutes.
        assertEquals(345, get<RoomDB>().timesheetDao().getTimesheetById(3001L).blockingFirst().totalTime)
    }

    @Test
    fun signingRefusesMissingFieldsAndBreaksOutsideTheRules() {
        val activity = open()
        // The refusal names each empty required field.
        assertEquals("Please fill in: Time from, Time to, Client name", activity.sign())
        // Tapping the planned times takes them: six hours worked.
        activity.click(R.id.expected_time_from)
        activity.click(R.id.expected_time_to)
        activity.findViewById<EditText>(R.id.edit_client_name).setText("Tom Reed")
        // Hour 7 gives a seven-hour break, longer than the six hours worked.
        activity.pick(R.id.break_time, 7, 0)
        assertEquals(app.getString(R.string.error_break_is_too_long), activity.sign())
        // Step 1 is a 15-minute break, under the 20-minute minimum that applies from six hours.
        activity.pick(R.id.break_time, 0, 1)
        assertEquals(app.getString(R.string.error_minimum_break, 20), activity.sign())
        // Four hours worked is under every break rule: no minimum, and the exceed dialog asks next.
        activity.pick(R.id.real_time_to, 11, 0)
        activity.pick(R.id.break_time, 0, 0)
        activity.click(R.id.button_sign_timesheet)
        // Four hours differ from the planned six, so the exceed-time dialog opens and the form
        // stays open.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("exceed_time_dialog") != null)
        assertFalse(activity.isFinishing)
    }

    /** Turned while a dialog is open: the time picker closes; the exceed dialog offers only the way back. */
    @Test
    fun dialogsAfterARotation() {
        open().click(R.id.real_time_from)
        // recreate() rebuilds the activity, which stands for a rotation; the form loads again
        // before the picks.
        var activity = form.recreate().get()
        waitFor("the picker closed") { activity.supportFragmentManager.findFragmentByTag("date_picker_dialog") == null }
        waitFor("the form") { activity.findViewById<View>(R.id.position_layout).visibility == View.VISIBLE }
        activity.pick(R.id.real_time_from, 7, 0)
        activity.pick(R.id.real_time_to, 13, 2)
        activity.pick(R.id.break_time, 0, 3)
        activity.findViewById<EditText>(R.id.edit_client_name).setText("Tom Reed")
        activity.click(R.id.button_sign_timesheet)
        // Before the rotation the dialog offers the accepting button.
        assertEquals(View.VISIBLE, activity.dialog("exceed_time_dialog").findViewById<View>(R.id.positive_button).visibility)
        activity = form.recreate().get()
        waitFor("the exceed dialog") { activity.supportFragmentManager.findFragmentByTag("exceed_time_dialog")?.view != null }
        // After the rotation the accepting button is gone, so the dialog can only go back.
        assertEquals(View.GONE, activity.dialog("exceed_time_dialog").findViewById<View>(R.id.positive_button).visibility)
    }

    @Test
    fun refusedOrFailedUploadIsKeptWithItsMessage() {
        // A non-empty signature file in the app's files directory, shared by both submits.
        val signature = File(app.filesDir, "signature.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Sets a signed form of 360 minutes with a 15-minute break on the view model, submits it
        // and waits for SubmitError. It checks that the error closes the form.
        fun submit(eventId: Long, timesheetId: Long): SubmitError {
            val viewModel = get<FillTimesheetViewModel>()
            viewModel.fillTimesheet.value = FillTimesheet(eventId, timesheetId, 360L, 15, emptyList(), 0L, 0L,
                clientName = "Tom Reed", signatureUrl = signature.path, signatureTimestamp = 1L)
            viewModel.submitFillTimesheet()
            waitFor("the refusal") { viewModel.state.value is SubmitError }
            return (viewModel.state.value as SubmitError).also { assertTrue(it.finish) }
        }
        // The server takes no timesheet for a shift only applied for ([false]), nor for one that isn't the employee's.
        val refused = app.getString(R.string.error_fill_timesheet_false)
        // Timesheet 3003 belongs to a shift only applied for, so the app shows its own refusal
        // message.
        assertEquals(refused, submit(1003L, 3003L).error)
        // For timesheet 3999 the server's "Timesheet not found" is put into the app's error
        // format.
        assertEquals(app.getString(R.string.error_fill_timesheet_server_error, "Timesheet not found"), submit(1001L, 3999L).error)
        // Both refused timesheets are kept as not uploaded, each with its error. The first stores
        // the app's message, the second the server's raw text.
        val kept = get<RoomDB>().filledTimesheetDao().getUnuploadedFilledTimesheets(501L).blockingFirst()
        assertEquals(mapOf(3003L to refused, 3999L to "Timesheet not found"), kept.associate { it.timesheetId to it.error })
    }
}

/*
 * Runs the main dashboard: a calendar of the user's availability with a normal mode and an edit
 * mode, a navigation drawer, a notification counter and a drawer section of news pages. Launch
 * intents, often from push notifications, go through checkIntent and may open another screen or
 * switch straight to edit mode. After onInitViews wires the views, initDisposables subscribes to
 * the view model's streams and pushes each result into the calendar, drawer or counters. A day
 * click is routed by calendar mode: normal mode opens a bottom sheet, while edit mode saves the
 * new availability optimistically and rolls it back if the save fails. The showExitEditModeDialog
 * flag is shared by changeCalendarMode, changeEditTool, day clicks and exitEditMode, and it
 * decides whether leaving edit mode asks for confirmation.
 */
package com.selleria.worktracker.ui.dashboard

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.navigation.NavigationView
import com.transitionseverywhere.Fade
import com.transitionseverywhere.Slide
import com.transitionseverywhere.Transition
import com.transitionseverywhere.TransitionManager
import com.transitionseverywhere.TransitionSet
import com.transitionseverywhere.extra.Scale
import com.selleria.worktracker.BuildConfig
import com.selleria.worktracker.R
import com.selleria.worktracker.fcm.FcmRegistrationIntentService
import com.selleria.worktracker.fcm.analytics.AnalyticsEvents
import com.selleria.worktracker.io.db.data.Availability
import com.selleria.worktracker.io.db.data.EventAllData
import com.selleria.worktracker.io.db.data.Notification
import com.selleria.worktracker.io.db.data.NotificationAction
import com.selleria.worktracker.io.db.data.NotificationStatus
import com.selleria.worktracker.io.db.data.Page
import com.selleria.worktracker.io.db.data.Substatus
import com.selleria.worktracker.io.db.prefs.ProfileData
import com.selleria.worktracker.io.interactor.DbNetworkInteractor
import com.selleria.worktracker.io.interactor.PutNotificationStatusInteractor
import com.selleria.worktracker.io.interactor.UploadFilledTimesheetsInteractor
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import com.selleria.worktracker.ui.availableshifts.AvailableShiftsActivity
import com.selleria.worktracker.ui.common.BaseActivity
import com.selleria.worktracker.ui.common.calendar.DateExtended
import com.selleria.worktracker.ui.common.calendar.enums.AvailabilityState
import com.selleria.worktracker.ui.common.calendar.enums.CalendarMode
import com.selleria.worktracker.ui.common.calendar.views.CalendarView
import com.selleria.worktracker.ui.dialogs.EditAvailabilityInfoDialog
import com.selleria.worktracker.ui.dialogs.SetLocationDialog
import com.selleria.worktracker.ui.dialogs.SubstatusPopup
import com.selleria.worktracker.ui.dialogs.UpdateAppFragmentDialog
import com.selleria.worktracker.ui.dialogs.bottomsheet.NotificationBottomFragment
import com.selleria.worktracker.ui.dialogs.bottomsheet.SubrequirementBottomFragment
import com.selleria.worktracker.ui.events.EventListActivity
import com.selleria.worktracker.ui.events.detail.EventDetailActivity
import com.selleria.worktracker.ui.login.LoginActivity
import com.selleria.worktracker.ui.pages.PagesActivity
import com.selleria.worktracker.ui.settings.SettingsActivity
import com.selleria.worktracker.ui.shifts.ShiftListActivity
import com.selleria.worktracker.utils.BuildUtils
import com.selleria.worktracker.utils.inPast
import com.selleria.worktracker.utils.visibleOrGone

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_dashboard.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

class DashboardActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener, SubstatusPopup.Callback {

    /**
     * Tri-state flag. changeCalendarMode resets it to null, and changeEditTool then sets it to
     * true. A saved day click or a confirmed dialog sets it to false. exitEditMode asks for
     * confirmation only when it is true, so choosing a tool in edit mode without setting any day
     * triggers the warning.
     */
    private var showExitEditModeDialog: Boolean? = null
    /**
     * Set to true once updateSubstatus has handed a non-empty substatus list to the calendar.
     */
    private var substatusLoaded = false
    val viewModel: DashboardViewModel by viewModel()
    private val putNotificationStatusInteractor: PutNotificationStatusInteractor by inject()
    /**
     * Ids of the drawer items added for pages. updatePages uses them to remove its earlier items
     * before adding new ones. The id -1 stands for the combined news item.
     */
    private val menuPages = mutableListOf<Int>()

    /**
     * Keys for the launch-intent extras that checkIntent reads. Every value is read as a string.
     */
    companion object {
        const val ARG_EVENT_ID = "tm_event_id"
        const val ARG_PAGE_ID = "api_page_id"
        const val ARG_ACT = "act"
        const val ARG_URL = "url"
        const val ARG_NOTIFICATION_ID = "notification_id"

        // REORDER_TO_FRONT brings an existing dashboard to the front instead of stacking a new
        // one, and the extras then arrive through onNewIntent.
        fun getIntent(context: Context): Intent {
            return Intent(context, DashboardActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }
    }

    /**
     * Reused instances route their extras the same way as the first launch does in
     * onInitFromIntent.
     */
    override fun onNewIntent(intent: Intent) {
        checkIntent(intent)
        super.onNewIntent(intent)
    }

    override fun onInitFromIntent(intent: Intent) {
        checkIntent(intent)
        super.onInitFromIntent(intent)
    }

    override fun onSetContentView() = R.layout.activity_dashboard

    /**
     * The update dialog is shown only from the lambda that the view model calls back.
     */
    private fun checkNewVersion() {
        viewModel.checkNewVersion {
            UpdateAppFragmentDialog.show(supportFragmentManager)
        }
    }

    /**
     * Only the first matching branch runs. An event id wins over everything, then the availability
     * action, then a page, then a web link. For example, eventId "42" together with action
     * WEB_LINK opens event 42 and never the browser. The read-marking below runs whichever branch
     * was taken.
     */
    private fun checkIntent(intent: Intent) {
        val eventId = intent.getStringExtra(ARG_EVENT_ID)
        val pageId = intent.getStringExtra(ARG_PAGE_ID)
        val action = intent.getStringExtra(ARG_ACT)
        val url = intent.getStringExtra(ARG_URL)
        val notificationId = intent.getStringExtra(ARG_NOTIFICATION_ID)
        val actionEnum = NotificationAction.fromAction(action)
        when {
            // Ids of 0 or below count as absent, so the later branches get their turn.
            eventId != null && eventId.toLong() > 0 -> {
                startActivity(EventDetailActivity.getIntent(baseContext, eventId.toLong()))
            }
            NotificationAction.EMPLOYEE_AVAILABILITY == actionEnum -> {
                // Automatically switch to Availability (Edit)  mode
                // delay helps view to load completely.
                Handler().postDelayed({
                    changeCalendarMode(CalendarMode.EDIT)
                }, 100)
            }
            // A page action without a positive page id falls through and does nothing.
            actionEnum == NotificationAction.API_PAGE && (pageId != null && pageId.toLong() > 0) -> {
                startActivity(PagesActivity.getIntent(baseContext, pageId.toLong()))
            }
            // An empty or missing url is skipped, so the browser is never started with a blank
            // address.
            actionEnum == NotificationAction.WEB_LINK && (url != null && url != "") -> {
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = Uri.parse(url)
                startActivity(browserIntent)
            }
        }
        // Fire-and-forget: the status update result is ignored and the subscription is not added
        // to the activity's disposables.
        if (notificationId != null && notificationId.toLong() > 0) {
            // Mark notification as read.
            putNotificationStatusInteractor
                    .single(PutNotificationStatusInteractor.Params(notificationId.toLong(), NotificationStatus.READ))
                    .subscribe()
        }
    }

    /**
     * initDrawer must run first, because it installs the toolbar and the drawer header that
     * updateProfileData fills with the cached profile. The calendar then starts on today's date.
     */
    override fun onInitViews(savedInstanceState: Bundle?) {
        initDrawer()
        updateProfileData(viewModel.profileData)
        val calendarView = findViewById<CalendarView>(R.id.calendarView)
        val cal = Calendar.getInstance()
        calendarView.setDate(cal)
        findViewById<FrameLayout>(R.id.btnEditAvailability).setOnClickListener {
            changeCalendarMode(CalendarMode.EDIT)
        }
        findViewById<FrameLayout>(R.id.linearDone).setOnClickListener {
            exitEditMode()
        }
        // Makes Available the default edit tool. Since the flag is still null here, this also sets
        // showExitEditModeDialog to true. The next changeCalendarMode call resets it to null.
        linearAvailable.let {
            changeEditTool(it)
        }

        // Every calendar day tap goes through manageCalendarDayClick, which checks the current
        // mode.
        findViewById<CalendarView>(R.id.calendarView)
                .setOnDayClickListener(::manageCalendarDayClick)

        // Runs on every view setup, so the update prompt can appear each time the dashboard is
        // created.
        checkNewVersion()
        // A push token that came while signed out is sent now that a user is signed in.
        if (FcmRegistrationIntentService.Checker(get(), get()).needsRegister()) startService(FcmRegistrationIntentService.getIntent(this))
    }

    /**
     * Both observers are bound to the activity lifecycle, so they stop delivering once it is
     * destroyed.
     */
    override fun initObservers() {
        viewModel.uploadFilledTimesheetsResult.observe(
                this,
                Observer(::observeUploadFilledTimesheetsResult)
        )

        // LiveData replays its latest value to new observers. Resetting it to false before
        // navigating keeps a replayed true from opening the login screen a second time.
        viewModel.logoutState.observe(this@DashboardActivity, Observer {
            if (it == true) {
                viewModel.logoutState.value = false
                startActivity(LoginActivity.getIntent(this))
                finish()
            }
        })
    }

    /**
     * Only success gives feedback. A failed upload is silent here.
     */
    private fun observeUploadFilledTimesheetsResult(result: UploadFilledTimesheetsInteractor.UploadFilledTimesheetsResult) {
        when {
            result.isSuccess() -> {
                Toast.makeText(this, R.string.filled_timesheets_uploaded, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The calendar passes the tapped day together with the tool and substatus selected at that
     * moment. This method decides whether they are applied.
     */
    private fun manageCalendarDayClick(
            dateExtended: DateExtended,
            newAvailability: AvailabilityState,
            newSubstatus: Substatus?
    ) {
        val calendarView = findViewById<CalendarView>(R.id.calendarView)
        when (calendarView.getCalendarMode()) {
            CalendarMode.NORMAL -> {
                // Normal mode
                showSubRequirementBottomDialog(dateExtended)
            }
            CalendarMode.EDIT -> {
                // Edit mode
                // Substatus should be loaded
                if (!authPrefs.isSubstatusesLoaded()) {
                    // Without substatuses an edit cannot be saved. The day's progress marker is
                    // cleared and redrawn, and initDisposables runs again to reload data,
                    // substatuses included. Each such retry subscribes another full set of
                    // streams.
                    Toast.makeText(this, R.string.error_substatuses_not_loaded, Toast.LENGTH_SHORT).show()
                    AnalyticsEvents.logEvent(AnalyticsEvents.ERROR_SUBSTATUSES_NOT_LOADED)
                    dateExtended.inProgress = false
                    findViewById<CalendarView>(R.id.calendarView).updateDayViews(dateExtended)
                    initDisposables()
                    return
                }
                // Days before now are refused with a message. Nothing is changed or saved.
                if (dateExtended.time.inPast()) {
                    Toast.makeText(
                            this,
                            R.string.error_cannot_set_availability_in_past,
                            Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                // A day has been set, so leaving edit mode needs no confirmation.
                showExitEditModeDialog = false

                // Optimistic update: the day shows the new state at once, and the old values are
                // kept so a failed save can restore them. For example, an AVAILABLE day tapped
                // with the NA tool shows NA immediately and reverts to AVAILABLE if the server
                // rejects it.
                val oldAvailability = dateExtended.availability
                val oldSubstatus = dateExtended.substatus
                dateExtended.availability = newAvailability
                dateExtended.substatus = newSubstatus?.handle
                Timber.i("CLICK %s - %s", newAvailability, newSubstatus?.handle)
                // The save result is handled in the subscribe block. The progress marker is
                // cleared whether or not the save worked.
                viewModel.saveAvailability(dateExtended).subscribe { result ->
                    dateExtended.inProgress = false
                    // On failure the error message is shown and both fields are put back before
                    // the redraw below.
                    if (!result.isSuccessful()) {
                        showError(result.error?.errorMessage)
                        dateExtended.availability = oldAvailability
                        dateExtended.substatus = oldSubstatus
                    }
                    // Redraws the day in both cases, so the view always matches the stored values.
                    findViewById<CalendarView>(R.id.calendarView).updateDayViews(dateExtended)
                }
            }
        }
    }

    /**
     * Registers five streams with the activity's disposables: availability, profile,
     * notifications, events and pages. Each stream feeds one update method. syncData runs after
     * all of them are subscribed.
     */
    override fun initDisposables() {
        addDisposables(
                viewModel.loadAvailability()
                        .subscribe { updateAvailability(it) },
                viewModel.updateProfileData().subscribe { _ ->
                    if (viewModel.showUserLocationWarning()) {
                        showLocationSettingsDialog()
                    }
                    // Substatuses and profile views are refreshed only when the location warning
                    // view is found in the layout.
                    val view: ImageView? = findViewById(R.id.locationWarning)
                    if (view != null) {
                        view.visibleOrGone(viewModel.showLocationWarning())
                        updateSubstatus(viewModel.loadSubstatuses())
                        updateProfileData(viewModel.profileData)
                    }
                },
                viewModel.loadNotifications()
                        .subscribe { updateNotifications(it.data) },
                viewModel.loadAllEventsAllData()
                        .subscribe { updateAllEventsAllData(it) },
                viewModel.loadPages().subscribe { it ->
                    updatePages(it)
                }
        )
        viewModel.syncData()
    }

    /**
     * Rebuilds the page items from scratch. On failure or an empty list, the old items are removed
     * and no new ones are added.
     */
    private fun updatePages(pagesResult: NetworkResult<out List<Page>>) {
        menuPages.forEach {
            findViewById<NavigationView>(R.id.nav_view).menu.removeItem(it)
        }
        menuPages.clear()
        val result = pagesResult.data
        if (pagesResult.isSuccessful() && result != null && !result.isEmpty()) {
            val pageReadStatusSet = viewModel.getPageReadStatusSet()
            // Each promoted page (promote == 1) gets its own item, marked unread if its id is
            // missing from the read set.
            val pagesPromote = result.filter {
                it.promote == 1
            }
            pagesPromote.forEach {
                createPageMenuItem(it.id.toInt(), it.name, !pageReadStatusSet.contains(it.id))
            }
            // Exactly one page gets its own item. With several pages, a single combined item with
            // id -1 is added. For example, with pages 5, 7 and 9 where only 7 is promoted and only
            // 7 has been read, item 7 shows the read icon and item -1 shows the unread icon
            // because 5 and 9 are unread.
            if (result.size == 1) {
                // A promoted single page already has its item above.
                if (pagesPromote.isEmpty()) createPageMenuItem(result[0].id.toInt(), result[0].name, !pageReadStatusSet.contains(result[0].id))
            } else {
                createPageMenuItem(-1,
                        getString(R.string.menu_important_news),
                        !pageReadStatusSet.containsAll(result.map { it.id }))
            }
        }
    }

    /**
     * Items go into group NONE with order 2 so they sort among the static menu entries. Recording
     * each id in menuPages lets the next update remove it.
     */
    private fun createPageMenuItem(id: Int, name: String, isUnread: Boolean) {
        findViewById<NavigationView>(R.id.nav_view).menu.add(Menu.NONE, id, 2, name)
                .setIcon(AppCompatResources.getDrawable(this, if (isUnread) R.drawable.ic_news_unread else R.drawable.ic_news))
        menuPages.add(id)
    }

    /**
     * Each time the screen returns, it retries the filled-timesheet upload, closes the drawer
     * without animation and clears all of this app's shown notifications.
     */
    override fun onResume() {
        super.onResume()
        viewModel.uploadFilledTimesheets()
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START, false)
        // Cancel all shown notifications.
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancelAll()
    }


    /**
     * Events are handed to the calendar as they are. The calendar decides how to show them.
     */
    private fun updateAllEventsAllData(data: List<EventAllData>) {
        findViewById<CalendarView>(R.id.calendarView).updateEvents(data)
    }

    /**
     * In edit mode, back leaves edit mode, with the confirmation dialog if the flag requires it,
     * instead of finishing the activity.
     */
    override fun onBackPressed() {
        if (findViewById<CalendarView>(R.id.calendarView).getCalendarMode() == CalendarMode.NORMAL) {
            super.onBackPressed()
        } else {
            exitEditMode()
        }
    }

    /**
     * When the dialog is due, the user either cancels and stays in edit mode or confirms.
     * Confirming clears the flag and calls this method again, which then takes the else branch.
     */
    private fun exitEditMode() {
        if (showExitEditModeDialog == true) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Availability not selected")
            builder.setMessage("You have not selected any dates for your availability.")
            builder.setNegativeButton(R.string.button_cancel, null)
            // Setting the flag to false before the recursive call is what stops the dialog from
            // opening again.
            builder.setPositiveButton(R.string.button_done) { _, _ ->
                showExitEditModeDialog = false
                exitEditMode()
            }
            builder.show()
        } else {
            changeCalendarMode(CalendarMode.NORMAL)
            // when done is hit, maybe the database is not updated and excess calls are not yet completed.
            // hence just run an extra fetch after delay of 2 seconds.
            // Should be done through background services.
            Handler().postDelayed({
                // This extra reload is added to the disposables, so its result also reaches
                // updateAvailability through the first subscription's stream.
                addDisposables(
                        viewModel.loadAvailability().subscribe()
                )
            }, 2000)
        }
    }

    /**
     * Each part is applied only when its data is non-empty, so a missing value leaves whatever the
     * view already shows. The company logo is loaded only in the normal app build.
     */
    private fun updateProfileData(profileData: ProfileData) {
        if (profileData.companyLogoUrl.isNotEmpty() && BuildUtils.isNormalApp()) {
            Glide.with(this).load(profileData.companyLogoUrl).into(imageLogo)
        }
        if (profileData.imageUrl.isNotEmpty()) {
            Glide.with(this).load(profileData.imageUrl).apply(RequestOptions().circleCrop())
                    .into(nav_view.getHeaderView(0).findViewById<ImageView>(R.id.userIcon))
        }
        // The name is set only when both forename and surname are present.
        if (profileData.forename.isNotEmpty() && profileData.surname.isNotEmpty()) {
            nav_view.getHeaderView(0).findViewById<TextView>(R.id.txtFullName).text = getString(R.string.profileFullNameFormat, profileData.forename, profileData.surname)
        }
    }

    /**
     * Only UNSEEN notifications are counted, compared by their raw status value.
     */
    private fun updateNotifications(data: List<Notification>) {
        val unreadNotifications = data.count { it.notificationStatus == NotificationStatus.UNSEEN.status }
        setNotificationCounter(unreadNotifications)
    }

    /**
     * The "available for" label appears when there is at least one substatus, and the substatus
     * menu only when there are two or more. An empty list returns early and leaves the calendar's
     * substatuses unchanged.
     */
    private fun updateSubstatus(result: List<Substatus>) {
        textAvailableFor.visibility = if (result.isEmpty()) View.GONE else View.VISIBLE
        substatusMenuLayout.visibility = if (result.size > 1) View.VISIBLE else View.GONE

        if (result.isEmpty()) {
            return
        }

        // If the calendar has no substatus selected yet, the first one is chosen automatically. An
        // existing choice is kept on later updates.
        if (findViewById<CalendarView>(R.id.calendarView).getSubstatus() == null) {
            // Automatically select first substatus if none is selected
            setSubstatusTool(result[0])
        }

        Timber.d("Substatus update .. ${result.size}")

        findViewById<CalendarView>(R.id.calendarView).setSubstatuses(result)
        substatusLoaded = true
    }


    /**
     * An empty result is ignored, so the calendar keeps the availability it already shows.
     */
    private fun updateAvailability(result: DbNetworkInteractor.Result<out List<Availability>>) {
        if (result.data.isEmpty()) {
            return
        }
        Timber.d("Availability update .. ${result.data.size}")
        findViewById<CalendarView>(R.id.calendarView).setAvailability(result.data)
    }

    /**
     * Every mode change logs an analytics event, animates the toolbar, resets the
     * exit-confirmation flag and then swaps the containers with transitions.
     */
    fun changeCalendarMode(calendarMode: CalendarMode) {

        val event = when (calendarMode) {
            CalendarMode.EDIT -> "clicked_edit_availability"
            CalendarMode.NORMAL -> "clicked_edit_availability_done"
        }
        AnalyticsEvents.logEvent(event)

        changeToolbar(calendarMode)

        // Back to the undecided state. Only a later changeEditTool call can set it to true.
        showExitEditModeDialog = null

        // Both mode buttons stay disabled while the transition runs, so fast repeated taps cannot
        // start overlapping mode changes.
        val transitionAnimationListener = object : Transition.TransitionListener {
            override fun onTransitionEnd(transition: Transition) {
                findViewById<FrameLayout>(R.id.linearDone).isEnabled = true
                findViewById<FrameLayout>(R.id.btnEditAvailability).isEnabled = true
            }

            override fun onTransitionStart(transition: Transition) {
                findViewById<FrameLayout>(R.id.linearDone).isEnabled = false
                findViewById<FrameLayout>(R.id.btnEditAvailability).isEnabled = false
            }

            override fun onTransitionCancel(transition: Transition) {

            }

            override fun onTransitionPause(transition: Transition) {

            }

            override fun onTransitionResume(transition: Transition) {

            }
        }

        // Start editMode animation
        val slideNormalMode = Slide(Gravity.START)

        // The names cross over: slideEditAlpha animates the normal-mode container, slideNormalMode
        // animates the edit container and slideNormalAlpha animates the Done button.
        val slideNormalAlpha = TransitionSet().addTransition(Scale(0.7f)).addTransition(Fade())
        val slideEditAlpha = TransitionSet().addTransition(Scale(0.7f)).addTransition(Fade())

        // Entering edit mode, the normal container fades out within 75 ms. The edit container
        // slides in and the Done button fades in from 75 to 175 ms. The listener sits on the Done
        // transition because it ends last.
        if (calendarMode == CalendarMode.EDIT) {
            // Edit mode animations
            checkAndShowEditAvailabilityInfoDialog()
            slideNormalMode.interpolator = FastOutLinearInInterpolator()
            slideNormalMode.startDelay = 75
            slideNormalMode.duration = 100

            slideNormalAlpha.interpolator = FastOutLinearInInterpolator()
            slideNormalAlpha.startDelay = 75
            slideNormalAlpha.duration = 100
            // Disable rapid animation clicks to prevent unexpected results.
            slideNormalAlpha.addListener(transitionAnimationListener)

            slideEditAlpha.interpolator = LinearOutSlowInInterpolator()
            slideEditAlpha.duration = 75

        } else {
            // Normal mode animations

            slideNormalMode.interpolator = FastOutLinearInInterpolator()
            slideNormalMode.duration = 100

            slideNormalAlpha.interpolator = FastOutLinearInInterpolator()
            slideNormalAlpha.duration = 75

            slideEditAlpha.interpolator = LinearOutSlowInInterpolator()
            slideEditAlpha.startDelay = 75
            slideEditAlpha.duration = 100
            // Disable rapid animation clicks to prevent errors
            slideEditAlpha.addListener(transitionAnimationListener)
        }
        // beginDelayedTransition must be called before the visibility changes below. Otherwise
        // those changes would apply instantly without animation.
        TransitionManager.beginDelayedTransition(
                findViewById<LinearLayout>(R.id.containerNormalMode),
                slideEditAlpha
        )
        TransitionManager.beginDelayedTransition(
                findViewById<LinearLayout>(R.id.containerEditMode),
                slideNormalMode
        )
        TransitionManager.beginDelayedTransition(findViewById<FrameLayout>(R.id.linearDone), slideNormalAlpha)

        // The calendar's mode is what manageCalendarDayClick, onBackPressed and the toolbar click
        // check.
        findViewById<CalendarView>(R.id.calendarView).setCalendarMode(calendarMode)
        findViewById<LinearLayout>(R.id.containerNormalMode).visibility = if (calendarMode == CalendarMode.NORMAL) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.containerEditMode).visibility = if (calendarMode == CalendarMode.EDIT) View.VISIBLE else View.GONE
        findViewById<FrameLayout>(R.id.linearDone).visibility = if (calendarMode == CalendarMode.EDIT) View.VISIBLE else View.GONE
    }

    /**
     * The view model decides whether the info dialog is due. The info button in the drawer setup
     * shows it without this check.
     */
    private fun checkAndShowEditAvailabilityInfoDialog() {
        if (viewModel.showEditAvailabilityInfoDialog()) {
            showEditAvailabilityInfoDialog()
        }
    }

    /**
     * Marks that a tool has been chosen, unless a saved day or the dialog already set the flag to
     * false. Then exactly one of the two tool buttons is selected.
     */
    fun changeEditTool(button: View) {
        if (showExitEditModeDialog == null) {
            showExitEditModeDialog = true
        }
        setSelectionButton(false, findViewById<LinearLayout>(R.id.linearAvailable))
        setSelectionButton(false, findViewById<LinearLayout>(R.id.linearUnavailable))

        // The cast requires a LinearLayout, and setSelectionButton accepts only the Available or
        // Unavailable button.
        setSelectionButton(true, button as LinearLayout)
    }

    /**
     * A new drawer-arrow icon is installed on each call. Its progress runs 0 to 1 (menu icon to
     * arrow) for edit mode and 1 to 0 for normal mode over 400 ms. The drawer stays locked closed
     * while editing.
     */
    private fun changeToolbar(calendarMode: CalendarMode) {
        val drawerArrow = DrawerArrowDrawable(this)
        drawerArrow.color = Color.WHITE
        drawerArrow.direction = DrawerArrowDrawable.ARROW_DIRECTION_START
        drawerArrow.isSpinEnabled = true
        supportActionBar?.setHomeAsUpIndicator(drawerArrow)

        findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(if (calendarMode == CalendarMode.EDIT) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED)

        val animator = if (calendarMode == CalendarMode.EDIT) {
            ValueAnimator.ofFloat(0f, 1f)
        } else {
            ValueAnimator.ofFloat(1f, 0f)
        }

        animator.addUpdateListener { animation ->
            drawerArrow.progress = animation.animatedValue as Float
        }
        animator.interpolator = DecelerateInterpolator()
        animator.duration = 400
        animator.start()

        // First Fade Out view
        val editModeAlphaHide = ValueAnimator.ofFloat(1f, 0f)
        editModeAlphaHide.addUpdateListener { animation ->
            val editModeOffset = animation.animatedValue as Float
            val alphaView = if (calendarMode == CalendarMode.EDIT) {
                findViewById<FrameLayout>(R.id.layoutNormalToolbar)
            } else {
                findViewById<FrameLayout>(R.id.layoutEditToolbar)
            }
            alphaView.visibility = View.VISIBLE
            // The animator's last frame delivers exactly its end value 0, so the outgoing layout
            // always ends up GONE.
            if (editModeOffset == 0f) {
                alphaView.visibility = View.GONE
            }
            alphaView.alpha = editModeOffset
        }
        editModeAlphaHide.interpolator = LinearOutSlowInInterpolator()
        editModeAlphaHide.duration = 200
        editModeAlphaHide.start()

        // The incoming layout fades in from 0 to 1 between 200 ms and 500 ms, after the outgoing
        // one has gone.
        val editModeAlphaAnimator = ValueAnimator.ofFloat(0f, 1f)
        editModeAlphaAnimator.addUpdateListener { animation ->
            val editModeOffset = animation.animatedValue as Float
            val alphaView = if (calendarMode == CalendarMode.EDIT) {
                findViewById<FrameLayout>(R.id.layoutEditToolbar)
            } else {
                findViewById<FrameLayout>(R.id.layoutNormalToolbar)
            }
            alphaView.visibility = View.VISIBLE
            alphaView.alpha = editModeOffset
        }
        editModeAlphaAnimator.interpolator = FastOutLinearInInterpolator()
        editModeAlphaAnimator.duration = 300
        editModeAlphaAnimator.startDelay = 200
        editModeAlphaAnimator.start()
    }

    /**
     * Relies on a fixed button layout: child 1 is a LinearLayout holding a title TextView, an
     * optional second TextView, and an optional substatus menu icon. Selected buttons use white,
     * unselected ones greyish brown.
     */
    private fun setSelectionButton(selected: Boolean, button: LinearLayout) {
        button.isSelected = selected
        val textColor = ResourcesCompat.getColor(resources, if (selected) R.color.white else R.color.greyish_brown, null)
        val textContainer = button.getChildAt(1) as LinearLayout
        (textContainer.getChildAt(0) as TextView).setTextColor(textColor)
        (textContainer.getChildAt(1) as TextView?)?.setTextColor(textColor)
        button.findViewById<ImageView?>(R.id.substatusMenuIcon)?.setColorFilter(textColor)

        // Only the selected button sets the calendar's edit tool. Available maps to AVAILABLE,
        // Unavailable maps to NA, and any other button throws.
        if (selected) {
            findViewById<CalendarView>(R.id.calendarView).setEditTool(
                    when (button) {
                        findViewById<LinearLayout>(R.id.linearAvailable) -> AvailabilityState.AVAILABLE
                        findViewById<LinearLayout>(R.id.linearUnavailable) -> AvailabilityState.NA
                        else -> {
                            throw Exception("Invalid button")
                        }
                    }
            )
        }
    }

    /**
     * Navigation to the login screen happens in the logoutState observer, not here.
     */
    private fun logout() {
        viewModel.logout()
    }

    /**
     * The tapped icon's parent is the tool button, so it becomes the selected tool first. The
     * popup is then placed by the button's left edge and its distance from the bottom of the
     * display. For example, a display 1920 px tall with the button's top at 1500 gives y = 420.
     */
    fun showSubstatusMenu(button: View) {
        val view = button.parent as View
        changeEditTool(view)
        val display = windowManager.defaultDisplay
        val size = Point().apply {
            display.getSize(this)
        }
        val location = IntArray(2)
        view.getLocationOnScreen(location)

        // The popup gets the current substatus handle so it can mark the active choice, and it
        // calls back into setSubstatusTool.
        SubstatusPopup.show(
                fragmentManager,
                viewModel.loadSubstatuses(),
                x = location[0],
                y = size.y - location[1],
                width = view.width,
                substatusHandle = findViewById<CalendarView>(R.id.calendarView).getSubstatus()?.handle,
                callback = this
        )
    }


    /**
     * Called by the popup and by updateSubstatus for the automatic first choice. It keeps the
     * calendar's substatus and the tool's colour and name in step.
     */
    override fun setSubstatusTool(substatus: Substatus) {
        findViewById<CalendarView>(R.id.calendarView).setSubstatus(substatus)
        iconAvailableColor.setColorFilter(substatus.color)
        textAvailableName.text = substatus.name
    }


    /**
     * The toggle's own indicator is turned off, so the navigation button runs the listener below
     * instead. In edit mode it leaves edit mode, otherwise it opens or closes the drawer while
     * respecting the lock modes.
     */
    private fun initDrawer() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(null)
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        toggle.isDrawerIndicatorEnabled = false
        toggle.setToolbarNavigationClickListener {
            if (findViewById<CalendarView>(R.id.calendarView).getCalendarMode() == CalendarMode.EDIT) {
                exitEditMode()
            } else {
                AnalyticsEvents.logEvent(AnalyticsEvents.EVENT_CLICKED_LEFT_MENU)
                val lockMode = drawer.getDrawerLockMode(GravityCompat.START)

                // A drawer locked open is never closed here, and one locked closed is never
                // opened.
                if (drawer.isDrawerVisible(GravityCompat.START) && lockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
                    drawer.closeDrawer(GravityCompat.START)
                } else if (lockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                    drawer.openDrawer(GravityCompat.START)
                }
            }
        }
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        // At progress 0 this drawable shows the menu icon. changeToolbar later replaces it and
        // animates its progress.
        val drawerArrow = DrawerArrowDrawable(this)
        drawerArrow.color = Color.WHITE
        drawerArrow.isSpinEnabled = true
        supportActionBar?.setHomeAsUpIndicator(drawerArrow)

        nav_view.setNavigationItemSelectedListener(this)
        nav_view.findViewById<TextView>(R.id.txtVersion).text = getString(R.string.versionText, BuildConfig.VERSION_NAME)
        // Clearing the tint keeps each icon's own colours, so the unread and read news icons stay
        // distinguishable.
        nav_view.itemIconTintList = null

        findViewById<FrameLayout>(R.id.layoutNotificationCounter).setOnClickListener {
            showNotificationsBottomDialog()
        }
        button_show_info.setOnClickListener {
            showEditAvailabilityInfoDialog()
        }
    }

    private fun showEditAvailabilityInfoDialog() {
        EditAvailabilityInfoDialog.show(supportFragmentManager)
    }


    private fun showNotificationsBottomDialog() {
        NotificationBottomFragment.show(supportFragmentManager)
    }

    private fun showSubRequirementBottomDialog(day: DateExtended) {
        SubrequirementBottomFragment.show(
                supportFragmentManager,
                day.time,
                day.availability,
                day.substatus
        )
    }

    /**
     * Uses the framework fragment manager, unlike the other dialogs, which use
     * supportFragmentManager.
     */
    private fun showLocationSettingsDialog() {
        SetLocationDialog().show(fragmentManager, "daad")
    }


    /**
     * A count above zero switches to the filled icon with white text. At zero the empty icon is
     * shown and the number is hidden.
     */
    private fun setNotificationCounter(counter: Int) {
        notificationIcon.setImageDrawable(ResourcesCompat.getDrawable(resources,
                if (counter > 0) R.drawable.ic_notifications else R.drawable.ic_notifications_empty, null))
        textNotificationCounter.setTextColor(
                ResourcesCompat.getColor(resources, if (counter > 0) R.color.white else R.color.black_60, null))

        findViewById<TextView>(R.id.textNotificationCounter).text = counter.toString()
        findViewById<TextView>(R.id.textNotificationCounter).visibleOrGone(counter > 0)
    }

    /**
     * Any id without a fixed entry is treated as a page id, and that includes the combined news
     * item with id -1. Returning true marks the item as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_events -> startActivity(EventListActivity.getIntent(this))
            R.id.nav_shifts -> startActivity(ShiftListActivity.getIntent(this))
            R.id.nav_available_shifts -> startAvailableShifts()
            R.id.nav_settings -> startActivity(SettingsActivity.getIntent(this))
            R.id.nav_logout -> logout()
            else -> {
                startActivity(PagesActivity.getIntent(this, item.itemId.toLong()))
            }
        }
        return true
    }

    fun startAvailableShifts() {
        startActivity(AvailableShiftsActivity.getIntent(this))
    }

    /**
     * Delivered on the main thread because it changes views through changeCalendarMode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun fillAvailabilityEvent(data: NotificationBottomFragment.EventFillAvailability) {
        // Switches the calendar to edit mode when requested from the notification panel.
        changeCalendarMode(CalendarMode.EDIT)
    }
}

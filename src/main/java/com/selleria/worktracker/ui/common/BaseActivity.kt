/*
 * Provides an abstract activity base that runs a fixed onCreate sequence: theme, intent data,
 * login check, layout, views, hooks, observers and the analytics screen name. Users are sent to
 * LoginActivity when they are not authenticated, and again when authPrefs.forceLogout is set; that
 * flag is checked on start, on resume and whenever BaseViewModel emits. Subscriptions placed in
 * the disposables container live from onResume to onPause. The activity also receives EventBus
 * events from onStart to onStop.
 */
package com.selleria.worktracker.ui.common

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.google.firebase.analytics.FirebaseAnalytics
import com.selleria.worktracker.R
import com.selleria.worktracker.fcm.FcmMessagingService
import com.selleria.worktracker.fcm.analytics.AnalyticsEvents
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.interactor.LogoutInteractor
import com.selleria.worktracker.ui.dialogs.LoadingDialog
import com.selleria.worktracker.ui.login.LoginActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class BaseActivity : AppCompatActivity() {

    companion object {
        const val LOADING_FRAGMENT_TAG = "loading_animation_fragment"
    }

    val authPrefs by inject<AuthPrefs>()
    val firebaseAnalytics by inject<FirebaseAnalytics>()

    val logoutInteractor by inject<LogoutInteractor>()
    private val baseViewModel by viewModel<BaseViewModel>()

    val disposables = CompositeDisposable() // CompositeDisposable for rx2 operations
    open val theme: Int = R.style.AppTheme_NoActionBar // Override to set custom theme
    abstract fun onSetContentView(): Int // Layout xml for activity
    abstract fun onInitViews(savedInstanceState: Bundle?) // Init layout obtained in onSetContentView
    abstract fun initDisposables() // Init disposables (like rx2 etc)

    open fun onInitFromIntent(intent: Intent) {} // Init activity if have some data from intent
    open fun onAfterCreate(savedInstanceState: Bundle?) {} // Inner onCreate function for subclasses
    open fun initObservers() {} // Initializing data (live data) observers
    fun onPreCreate() = true // If return false, other code from onCreate will be ignored (no redirect from this method)

    @Deprecated("")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before initContentView inflates the layout, so it styles every view
        // created from it.
        setTheme(theme)
        onInitFromIntent(intent)
        // The intent is compared with LoginActivity so the login screen does not redirect to
        // itself in a loop.
        checkUserLogged(intent)
        if (!onPreCreate()) return


        initContentView()
        onInitViews(savedInstanceState)
        onAfterCreate(savedInstanceState)
        initBaseObservers()
        initObservers()
        initAnalytics()
    }

    private fun initAnalytics() {
        // The simple class name serves as both the screen name and the screen class.
        firebaseAnalytics.setCurrentScreen(this, javaClass.simpleName, javaClass.simpleName)
    }

    private fun checkUserLogged(intent: Intent?) {
        if (!authPrefs.isAuthenticated) {
            // With a null intent or component, className is null and the redirect to LoginActivity
            // still happens.
            val className = intent?.component?.className
            if (className != LoginActivity::class.java.canonicalName) {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
        }
    }

    private fun initContentView() {
        // A layout id of 0 means the subclass builds its own content, so setContentView is
        // skipped.
        onSetContentView().takeIf { it != 0 }?.let(this::setContentView)
    }

    override fun onResume() {
        super.onResume()
        checkForceLogout()
        // onPause clears the container, so subscriptions are rebuilt on every resume.
        initDisposables()
    }

    override fun onPause() {
        super.onPause()
        // clear disposes the added subscriptions but leaves the container usable for the next
        // initDisposables call.
        disposables.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home or up button closes this activity.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Add all disposables data to original container
    fun addDisposables(vararg disposables: Disposable?) {
        this.disposables.addAll(*disposables)
    }

    private fun initBaseObservers() {
        // The emitted value is ignored and authPrefs.forceLogout is read again, so the initial
        // false emission only triggers a harmless check.
        baseViewModel.forceLogout.observe(this, Observer {
            checkForceLogout()
        })
    }

    override fun onStart() {
        super.onStart()
        checkForceLogout()
        // onFcmCommand gives every subclass at least one @Subscribe method, which EventBus needs
        // before register can succeed.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFcmCommand(event: FcmMessagingService.FcmCommand) {
    }

    fun showError(errorText: String?, duration: Int = Toast.LENGTH_SHORT) {
        // Any loading dialog is hidden first so the error is not shown behind it.
        showLoading(false)
        Toast.makeText(this, errorText, duration).show()
    }

    fun showLoading(loading: Boolean = true) {
        if (loading) {
            // Each true call adds a new LoadingDialog, while a false call dismisses only the one
            // found under LOADING_FRAGMENT_TAG and does nothing if none is attached.
            val dialog = LoadingDialog()
            dialog.show(supportFragmentManager, LOADING_FRAGMENT_TAG)
        } else {
            val loadingDialog = supportFragmentManager.findFragmentByTag(LOADING_FRAGMENT_TAG) as LoadingDialog?
            loadingDialog?.dismiss()
        }
    }

    private fun checkForceLogout() {
        // LoginActivity is excluded so it is not restarted by itself; elsewhere the event is
        // logged, logoutInteractor clears the session, and the login screen replaces this
        // activity.
        if (!(this is LoginActivity) && authPrefs.forceLogout) {
            AnalyticsEvents.logEvent(AnalyticsEvents.EVENT_FORCE_LOGOUT)
            logoutInteractor.logout()
            startActivity(LoginActivity.getIntent(this))
            finish()
        }
    }
}

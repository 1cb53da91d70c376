/*
 * Shows the login screen and sends the user on to the dashboard. Both the login button and the
 * password field's editor action run loginUser, which subscribes to the presenter's login Single
 * and passes the result to checkLoginResult. Each resume first checks whether a user is already
 * authenticated and, if so, skips straight to the dashboard. The forgotten-password text opens a
 * browser with the typed username appended as an encoded query parameter.
 */
package com.selleria.worktracker.ui.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.google.android.material.textfield.TextInputEditText
import com.selleria.worktracker.R
import com.selleria.worktracker.fcm.analytics.AnalyticsEvents
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import com.selleria.worktracker.io.retrofit.data.TokenResponse
import com.selleria.worktracker.ui.common.BaseActivity
import com.selleria.worktracker.ui.dashboard.DashboardActivity

import org.koin.android.ext.android.inject

class LoginActivity : BaseActivity() {

    private val presenter: LoginPresenter by inject()

    override val theme = R.style.AppTheme_NoActionBar_Login

    override fun onSetContentView(): Int = R.layout.activity_login

    override fun onInitViews(savedInstanceState: Bundle?) {
        findViewById<Button>(R.id.loginButton).setOnClickListener { loginUser() }
        // Returning false leaves the editor event unconsumed, so the keyboard's default action
        // still runs after the login attempt starts.
        findViewById<TextInputEditText>(R.id.loginPassword).setOnEditorActionListener { _, _, _ ->
            loginUser()
            false
        }
        findViewById<TextView>(R.id.txtForgottenPassword).setOnClickListener {
            // Only a null text gives an empty suffix; an empty field still appends the parameter
            // with no value, and Uri.encode keeps characters such as & or spaces from breaking the
            // query string.
            val usernameQuery = findViewById<TextInputEditText>(R.id.loginUsername).text?.toString()?.let { "&fusername=${Uri.encode(it)}" }
                    ?: ""
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://worktracker.example/start/index.php?forgotten_pass=1$usernameQuery"))
            startActivity(browserIntent)
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so a session that became valid while this screen was in the
        // background also redirects; otherwise the loading indicator left from an earlier attempt
        // is cleared.
        checkLoggedUser()
        showLoading(false)
    }

    override fun initDisposables() {
    }

    private fun loginUser() {
        AnalyticsEvents.logEvent(AnalyticsEvents.EVENT_CLICKED_LOGIN)
        showLoading()
        val username = findViewById<TextInputEditText>(R.id.loginUsername).text.toString()
        val password = findViewById<TextInputEditText>(R.id.loginPassword).text.toString()

        // The subscription is handed to the base activity's disposable tracking. A stream error
        // shows its message here, while a failed NetworkResult is handled in checkLoginResult.
        addDisposables(
                presenter.login(username, password)
                        .subscribe({ result ->
                            checkLoginResult(result)
                        }, { error ->
                            showError(error.message)
                        })
        )
    }

    private fun checkLoginResult(result: NetworkResult<TokenResponse>) {
        if (result.isSuccessful()) {
            AnalyticsEvents.logEvent(AnalyticsEvents.EVENT_LOGIN)
            // A successful login clears the forced-logout flag, and finish is called so that Back
            // from the dashboard does not return to this screen.
            authPrefs.forceLogout = false
            startActivity(Intent(this@LoginActivity, DashboardActivity::class.java))
            finish()
        } else {
            showError(result.error?.errorMessage)
        }
    }

    private fun checkLoggedUser() {
        if (presenter.isUserLogged()) {
            startActivity(Intent(this@LoginActivity, DashboardActivity::class.java))
            finish()
        }
    }

    companion object {
        fun getIntent(context: Context): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            // NEW_TASK together with CLEAR_TASK removes every activity in the existing task,
            // leaving login as the only screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            return intent
        }
    }

}

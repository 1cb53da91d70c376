/*
 * Shows the worked time and the organisation passed through getIntent above a signature pad. Add
 * returns RESULT_OK with the file Uri of the PNG it has just written, and cancel returns
 * RESULT_CANCELED. Clear, or add on an empty pad, keeps the screen open. Each of these choices
 * logs its own analytics event.
 */
package com.selleria.worktracker.ui.timesheet.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.selleria.worktracker.R
import com.selleria.worktracker.fcm.analytics.AnalyticsEvents
import com.selleria.worktracker.ui.common.BaseActivity
import com.selleria.worktracker.utils.toFormattedMinutesTime

import java.io.File

/**
 * The client signs the timesheet here. The signature is saved as a PNG in the app's files and its
 * file Uri is the result's data.
 */
class SignTimesheetActivity : BaseActivity() {

    companion object {
        /**
         * The extra keys are private, so callers build the intent through getIntent.
         */
        private const val TAG_TOTAL_TIME = "total_time"
        private const val TAG_ORGANIZATION_NAME = "organization_name"

        /** totalTime is in minutes. */
        fun getIntent(context: Context, totalTime: Long, organizationName: String): Intent =
            Intent(context, SignTimesheetActivity::class.java)
                .putExtra(TAG_TOTAL_TIME, totalTime)
                .putExtra(TAG_ORGANIZATION_NAME, organizationName)
    }

    /**
     * Without the extras these stay 0 and empty, and the message then shows "0 h 00 min".
     */
    private var totalTime = 0L
    private var organizationName = ""

    override fun onSetContentView() = R.layout.activity_sign_timesheet

    override fun onInitFromIntent(intent: Intent) {
        totalTime = intent.getLongExtra(TAG_TOTAL_TIME, 0L)
        organizationName = intent.getStringExtra(TAG_ORGANIZATION_NAME) ?: ""
    }

    override fun onInitViews(savedInstanceState: Bundle?) {
        AnalyticsEvents.logEvent(AnalyticsEvents.SIGNATURE_OPEN)
        val signatureView = findViewById<SignatureView>(R.id.signature_view)
        // A totalTime of 510, for example, is shown as 8 h 30 min.
        findViewById<TextView>(R.id.sign_message).text =
            getString(R.string.sign_timesheet_message, totalTime.toFormattedMinutesTime(), organizationName)

        findViewById<Button>(R.id.button_clear).setOnClickListener {
            AnalyticsEvents.logEvent(AnalyticsEvents.SIGNATURE_CLEAR)
            signatureView.clear()
        }
        findViewById<Button>(R.id.button_cancel).setOnClickListener {
            AnalyticsEvents.logEvent(AnalyticsEvents.SIGNATURE_CANCEL)
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        findViewById<Button>(R.id.button_add).setOnClickListener {
            // isEmpty means no stroke was ever started; the toast keeps the screen open and sets
            // no result.
            if (signatureView.isEmpty) {
                AnalyticsEvents.logEvent(AnalyticsEvents.SIGNATURE_ERROR)
                Toast.makeText(this, R.string.error_signature_empty, Toast.LENGTH_SHORT).show()
            } else {
                AnalyticsEvents.logEvent(AnalyticsEvents.SIGNATURE_ADDED)
                // The PNG is written on the main thread before finish, and the caller reads it
                // through the result's data Uri.
                setResult(Activity.RESULT_OK, Intent().setData(Uri.fromFile(saveSignature(signatureView.getSignatureBitmap()))))
                finish()
            }
        }
    }

    private fun saveSignature(bitmap: Bitmap): File {
        // The current time in the name gives saves made at different milliseconds separate files;
        // earlier files are not removed here.
        val file = File(filesDir, "signature_${System.currentTimeMillis()}.png")
        // The quality value does not change a lossless PNG; use closes the stream even when
        // compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    override fun initDisposables() {
    }
}

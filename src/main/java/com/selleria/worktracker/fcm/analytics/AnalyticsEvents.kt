/*
 * Holds the event names and parameter keys sent to Firebase Analytics and wraps the logging calls.
 * The companion keeps one shared FirebaseAnalytics instance that init sets. Each log method builds
 * at most one single-entry Bundle and passes it with the tag to logEvent. Calls made before init
 * are dropped without error, because the instance is still null then. Exceptions skip analytics
 * and go to Crashlytics and the printed stack trace instead.
 */
package com.selleria.worktracker.fcm.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

abstract class AnalyticsEvents {
    companion object {
        /**
         * Bundle keys for logEventWithEventId and logEventWithSubrequirementId; they use the same
         * strings as the tm_event_id and tm_subrequirement_id fields of NotificationJson.
         */
        const val KEY_EVENT_ID = "tm_event_id"
        const val KEY_SUBREQUIREMENT_ID = "tm_subrequirement_id"

        // Large scale
        const val EVENT_TIMESHEET_UNKNOWN = "timesheet_unknown"
        const val EVENT_CHANGE_TIMESHEET_STATUS = "change_status_timesheet"
        const val EVENT_LOGIN = "login"
        const val EVENT_LOGOUT = "logout"
        const val EVENT_FORCE_LOGOUT = "force_logout"

        /**
         * These values are camelCase, unlike the snake_case events above. The string itself is the
         * logged name, so changing a value changes the event name that gets recorded.
         */
        const val WARNING_OLD_VERSION_SHOW = "oldAppWarningDisplayed"
        const val WARNING_OLD_VERSION_UPDATE = "oldAppWarningButtonClicked"
        const val WARNING_OLD_VERSION_CLOSE = "oldAppWarningClosed"

        const val ERROR_SUBREQUIREMENT_INVALID_DATA = "error_subrequirement_invalid_data"
        const val ERROR_SUBSTATUSES_NOT_LOADED = "error_availability_substatuses_not_loaded"
        const val EVENT_DETAIL_ISSUE_NO_EVENT = "event_detail_issue_no_event"
        const val EVENT_DETAIL_ISSUE_NO_SUBREQUIREMENTS = "event_detail_issue_no_subrequirements"
        const val REQUEST_SKIPPED_NOT_AUTHENTICATED = "request_skipped_not_authenticated"
        const val REQUEST_SKIPPED_FORCE_LOGOUT = "request_skipped_force_logout"

        // Details
        const val EVENT_CLICKED_EVENT_DETAIL = "clicked_event_detail"
        const val EVENT_CLICKED_EDIT_AVAILABILITY = "clicked_edit_availability"
        const val EVENT_CLICKED_EDIT_AVAILABILITY_DONE = "clicked_edit_availability_done"
        const val EVENT_CLICKED_APPLY_SUBREQUIREMENT = "clicked_apply_subrequirement"
        const val EVENT_CLICKED_SWITCH_SUBREQUIREMENT = "clicked_switch_subrequirement"
        const val EVENT_CLICKED_NO_SUBREQUIREMENT = "clicked_no_subrequirement"

        const val EVENT_CLICKED_LOGIN = "clicked_login"
        const val EVENT_CLICKED_LEFT_MENU = "clicked_left_menu"

        // Work form
        const val SIGNATURE_OPEN = "SignatureOpen"
        const val SIGNATURE_CANCEL = "SignatureCancel"
        const val SIGNATURE_ERROR = "SignatureError"
        const val SIGNATURE_ADDED = "SignatureAdded"
        const val SIGNATURE_CLEAR = "SignatureClear"
        const val SIGNATURE_REVERT = "SignatureRevert"

        const val RADIO_CHANGE = "RadioChange"

        const val DROPDOWN_OPEN = "DropdownOpen"
        const val DROPDOWN_SELECT_VALUE = "DropdownSelectValue"
        const val DROPDOWN_CANCEL = "DropdownCancel"

        const val INPUT_OPEN = "InputOpen"
        const val INPUT_CLOSE = "InputClose"

        const val TIME_POPUP_OPEN = "TimePopupOpen"
        const val TIME_POPUP_CLOSE = "TimePopupClose"
        const val TIME_CLICK_EXPECTED = "TimeClickExpected"

        const val FILL_SUBMIT_CLICK = "FillSubmitClick"

        const val TIMESHEET_SAVE_SUCCESS = "TimesheetSaveSuccess"
        const val TIMESHEET_SAVE_FAILED = "TimesheetSaveFailed"
        const val TIMESHEET_SAVE_INVALID_RESPONSE = "TimesheetSaveInvalidResponse"

        const val TOKEN_REFRESH_START = "TokenRefreshStart"
        const val TOKEN_REFRESH_SUCCESS = "TokenRefreshSuccess"
        const val TOKEN_REFRESH_FAIL = "TokenRefreshFail"

        const val URL_REQUEST = "UrlRequest"

        /**
         * Key of the single string parameter that logEventWithValue adds.
         */
        const val KEY_VALUE = "value"

        /**
         * Null until init runs. Every log method uses a safe call on it, so events logged before
         * then are lost without any error.
         */
        private var firebaseAnalytics: FirebaseAnalytics? = null

        /**
         * Must run with a Context before logging has any effect. Calling it again only replaces
         * the stored instance.
         */
        fun init(context: Context) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        }

        fun logEventWithEventId(tag: String, eventId: Long) {
            val bundle = Bundle()
            bundle.putLong(KEY_EVENT_ID, eventId)
            firebaseAnalytics?.logEvent(tag, bundle)
        }

        fun logEvent(tag: String) {
            // Passes no parameters, so only the tag is recorded.
            firebaseAnalytics?.logEvent(tag, null)
        }

        fun logEventWithValue(tag: String, value: String?) {
            val bundle = Bundle()
            // A null value is still put under KEY_VALUE, so the event carries the key with no
            // string.
            bundle.putString(KEY_VALUE, value)
            firebaseAnalytics?.logEvent(tag, bundle)
        }

        fun logEventWithSubrequirementId(tag: String, subrequirementId: Long) {
            val bundle = Bundle()
            bundle.putLong(KEY_SUBREQUIREMENT_ID, subrequirementId)
            firebaseAnalytics?.logEvent(tag, bundle)
        }

        /**
         * Does not depend on init, because Crashlytics is fetched on each call. The trace is also
         * printed to standard error.
         */
        fun logException(throwable: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(throwable)
            throwable.printStackTrace()
        }
    }
}

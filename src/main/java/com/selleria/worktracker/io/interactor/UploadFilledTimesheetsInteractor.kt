/*
 * Uploads the signed-in employee's locally saved filled timesheets and records each outcome in the
 * Room database. uploadAll reads the rows not yet uploaded for the employee id in auth prefs,
 * passes each to upload in turn, and tallies the outcomes into one summary. upload posts one
 * timesheet, sorts the reply, and calls a private handler that logs an analytics event and writes
 * the row back. Both public methods block on Rx calls, so they run on the IO dispatcher.
 */
package com.selleria.worktracker.io.interactor

import android.content.Context
import com.selleria.worktracker.R
import com.selleria.worktracker.fcm.analytics.AnalyticsEvents
import com.selleria.worktracker.io.db.data.FilledTimesheet
import com.selleria.worktracker.io.db.data.Timesheet
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.db.room.RoomDB
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UploadFilledTimesheetsInteractor(
    private val roomDB: RoomDB,
    private val postFillTimesheetInteractor: PostFillTimesheetInteractor,
    private val authPrefs: AuthPrefs,
    private val context: Context
) {
    suspend fun uploadAll(): UploadFilledTimesheetsResult = withContext(Dispatchers.IO) {
        var success = 0
        var failed = 0
        var errorMessage: String? = null
        var incorrectResponse = false

        // blockingFirst takes only the stream's first emission, so the loop works on a snapshot of
        // the list.
        val toUpload = roomDB.filledTimesheetDao()
            .getUnuploadedFilledTimesheets(authPrefs.profileData.employeeId)
            .blockingFirst()

        // When several uploads fail, errorMessage keeps only the last Failed message, while
        // incorrectResponse stays true once any false reply is seen.
        toUpload.forEach {
            when (val uploadResult = upload(it)) {
                UploadFilledTimesheetResult.Success -> success++
                UploadFilledTimesheetResult.IncorrectResponse -> {
                    failed++
                    incorrectResponse = true
                }
                is UploadFilledTimesheetResult.Failed -> {
                    failed++
                    errorMessage = uploadResult.error
                }
            }
        }

        UploadFilledTimesheetsResult(
            toUpload.size,
            success,
            failed,
            errorMessage,
            incorrectResponse
        )
    }

    suspend fun upload(filledTimesheet: FilledTimesheet): UploadFilledTimesheetResult =
        withContext(Dispatchers.IO) {
            val result: NetworkResult<List<Boolean>> = postFillTimesheetInteractor
                .single(PostFillTimesheetInteractor.Params(filledTimesheet))
                .blockingGet()
            when {
                // Success needs a successful result and a first element of true; an empty or null
                // list falls through to the error branch.
                result.isSuccessful() && result.data?.firstOrNull() == true -> {
                    onSuccess(filledTimesheet)
                    UploadFilledTimesheetResult.Success
                }
                // A first element of false counts as an invalid response even when isSuccessful()
                // is true.
                result.data?.firstOrNull() == false -> {
                    onInvalidResponse(filledTimesheet)
                    UploadFilledTimesheetResult.IncorrectResponse
                }
                else -> {
                    var uploadError = result.error?.errorMessage
                    // Only a message ending with this exact sentence is reworded, e.g. "Server
                    // busy. Please try again later." becomes "Server busy. We will retry later.";
                    // a null error stays null.
                    if (uploadError?.endsWith("Please try again later.") == true) {
                        uploadError = uploadError.replace(
                            "Please try again later.",
                            "We will retry later."
                        )
                    }
                    onError(filledTimesheet, uploadError)
                    UploadFilledTimesheetResult.Failed(uploadError)
                }
            }
        }

    private fun onSuccess(filledTimesheet: FilledTimesheet) {
        AnalyticsEvents.logEvent(AnalyticsEvents.TIMESHEET_SAVE_SUCCESS)

        val updatedFilledTimesheet = filledTimesheet.copy(
            uploaded = true
        )
        // This write happens before the timesheet lookup, so the filled row is marked uploaded
        // even when no matching timesheet exists.
        roomDB.filledTimesheetDao()
            .insertFilledTimesheet(updatedFilledTimesheet)

        // Every timesheet is loaded and searched in memory by id; with no match, nothing more is
        // written.
        val timesheet: Timesheet? = roomDB.timesheetDao()
            .getAllTimesheets()
            .blockingFirst()
            .firstOrNull { it.id == updatedFilledTimesheet.timesheetId }

        val updatedTimesheet = timesheet?.copy(
            totalTime = updatedFilledTimesheet.totalTime.toInt()
        )
        updatedTimesheet?.also {
            roomDB.timesheetDao()
                .insertTimesheet(it)
        }
    }

    private fun onInvalidResponse(filledTimesheet: FilledTimesheet) {
        AnalyticsEvents.logEvent(AnalyticsEvents.TIMESHEET_SAVE_INVALID_RESPONSE)

        // A fixed string resource is stored instead of any server text.
        val errorMessage = context.getString(R.string.error_fill_timesheet_false)
        val updatedFilledTimesheet = filledTimesheet.copy(
            error = errorMessage
        )
        roomDB.filledTimesheetDao()
            .insertFilledTimesheet(updatedFilledTimesheet)
    }

    private fun onError(filledTimesheet: FilledTimesheet, errorMessage: String?) {
        AnalyticsEvents.logEventWithValue(AnalyticsEvents.TIMESHEET_SAVE_FAILED, errorMessage)

        // Only error changes here; uploaded keeps its old value.
        val updatedFilledTimesheet = filledTimesheet.copy(
            error = errorMessage
        )
        roomDB.filledTimesheetDao()
            .insertFilledTimesheet(updatedFilledTimesheet)
    }

    sealed class UploadFilledTimesheetResult {
        object Success : UploadFilledTimesheetResult()
        object IncorrectResponse : UploadFilledTimesheetResult()
        class Failed(val error: String?) : UploadFilledTimesheetResult()
    }

    data class UploadFilledTimesheetsResult(
        val toUpload: Int,
        val success: Int,
        val failed: Int,
        val errorMessage: String?,
        val incorrectResponse: Boolean
    ) {
        /**
         * True only when at least one row was fetched and all succeeded, so an empty batch is
         * neither success nor failure.
         */
        fun isSuccess(): Boolean {
            return success > 0 && (toUpload == success)
        }

        fun isFailed(): Boolean {
            return failed > 0
        }
    }
}

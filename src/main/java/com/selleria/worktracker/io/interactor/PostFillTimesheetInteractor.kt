/*
 * Builds a multipart request from a FilledTimesheet and gives the answer as a NetworkResult. The
 * JSON part takes its times from the ApiDates helpers, and the signature part is read from a local
 * file. No ioToMain is applied, so the caller picks the threads.
 */
package com.selleria.worktracker.io.interactor

import com.google.gson.JsonObject
import com.selleria.worktracker.io.db.data.FilledTimesheet
import com.selleria.worktracker.io.mapper.toApiDateTime
import com.selleria.worktracker.io.mapper.toApiTime
import com.selleria.worktracker.io.retrofit.Api
import com.selleria.worktracker.io.retrofit.ApiConst
import com.selleria.worktracker.io.retrofit.data.NetworkResult
import io.reactivex.Single
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Uploads a filled timesheet: its fields as the JSON "data" part, the signature image file as the
 * client_signature part. Runs on the subscribing thread.
 */
class PostFillTimesheetInteractor(private val api: Api) {

    class Params(val filledTimesheet: FilledTimesheet)

    /**
     * defer waits until subscription to build the JSON and name the file. An exception thrown
     * while building becomes an error, which toNetworkResult turns into a code 0 result.
     */
    fun single(params: Params): Single<NetworkResult<List<Boolean>>> = Single.defer {
        val timesheet = params.filledTimesheet
        val data = JsonObject().apply {
            // timeFrom and timeTo are sent as HH:mm:ss only, so their dates are dropped.
            addProperty(ApiConst.TIME_FROM, timesheet.timeFrom.toApiTime())
            addProperty(ApiConst.TIME_TO, timesheet.timeTo.toApiTime())
            addProperty(ApiConst.BREAK_MINS, timesheet.breakTime)
            addProperty(ApiConst.CLIENT_NAME, timesheet.clientName)
            addProperty(ApiConst.POSITION, timesheet.position)
            addProperty(ApiConst.QUALITY, timesheet.quality)
            addProperty(ApiConst.TIMESHEET_NOTE, timesheet.note)
            // The signature time keeps its date, as yyyy-MM-dd HH:mm:ss in the device's zone.
            addProperty(ApiConst.SIGNATURE_DATETIME, timesheet.signatureTimestamp.toApiDateTime())
        }
        val signature = File(timesheet.signatureUrl.removePrefix("file://"))
        /**
         * The file's own name is the part's filename. Its bytes are read only when the body is
         * written, so a missing file fails the call rather than this block.
         */
        api.postTimesheet(
            timesheet.eventId,
            timesheet.timesheetId,
            RequestBody.create(MediaType.get("application/json"), data.toString()),
            MultipartBody.Part.createFormData(ApiConst.CLIENT_SIGNATURE, signature.name,
                RequestBody.create(MediaType.get("image/png"), signature))
        )
    }.toNetworkResult()
}

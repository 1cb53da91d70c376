package com.selleria.worktracker.io.retrofit.data

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.selleria.worktracker.fcm.analytics.AnalyticsEvents
import com.selleria.worktracker.io.retrofit.ApiUtils
import retrofit2.Response

/**
 * A generic object that holds an API response along with an error (if anything went wrong).
 *
 * In case of the error being null, the service call was successful, along with the response code
 * test for success.
 *
 * @param T - The type of the API response
 */
class NetworkResult<T>(
    val data: T?,
    val code: Int,
    val error: NetworkError?,
    val hasMoreResults: Boolean
) {
    /**
     * Never set by either constructor, so it stays null until a caller assigns it.
     */
    var requestPathSegments: List<String>? = null

    /**
     * The error is always null here, even for non-2xx codes, so callers must check isSuccessful().
     * hasMoreResults is true only when the header is exactly "1".
     */
    constructor(response: Response<T>) :
            this(response.body(),
                response.code(),
                null,
                response.raw().header("X-Has-More-Results") == "1")

    /**
     * Code 0 marks a failure that produced no HTTP response.
     */
    constructor(throwable: Throwable) : this(null,
        0,
        NetworkError(throwable.message),
        false)

    /**
     * init overwrites errorMessage, so the value read back may differ from the one passed in.
     */
    data class NetworkError(var errorMessage: String?) {
        init {

            val gson = Gson()
            try {
                errorMessage =
                    if (this.errorMessage?.startsWith("Unable to resolve host") == true) {
                        "There is currently no Internet connection available. Please try again later."
                    } else {
                        // A JSON error body is reduced to its "message" field.
                        gson.fromJson(
                            this.errorMessage,
                            NetworkResultJson::class.java
                        ).message
                    }

            } catch (ex: JsonSyntaxException) {
                // Not a JSON error body; keep the raw message
            } catch (ex: Exception) {
                // Other failures are logged and the raw message is kept.
                AnalyticsEvents.logException(ex)
            }
        }
    }

    data class NetworkResultJson(
        @SerializedName("result") val result: String,
        @SerializedName("message") val message: String
    )

    fun isSuccessful() = ApiUtils.isCodeOk(code)

    fun isUnauthorized() = ApiUtils.isUnauthorized(code)
}

/*
 * Attaches a bearer token to outgoing OkHttp requests and keeps that token fresh. intercept logs
 * each URL, lets an unauthenticated call to the access_token endpoint through untouched, answers
 * locally while forceLogout is set, and sends other unauthenticated requests without a header. For
 * authenticated requests it refreshes first if the session has expired, sends the request with the
 * header, and on a 403 forces one refresh and retries once. Refreshes run under a lock on the
 * class object, so concurrent requests refresh one at a time.
 */
package com.selleria.worktracker.io.retrofit.interceptor

import com.google.gson.Gson
import com.selleria.worktracker.BuildConfig
import com.selleria.worktracker.fcm.analytics.AnalyticsEvents
import com.selleria.worktracker.io.db.prefs.AuthPrefs
import com.selleria.worktracker.io.retrofit.ApiClientConst
import com.selleria.worktracker.io.retrofit.ApiUtils
import com.selleria.worktracker.io.retrofit.data.TokenResponse
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class AuthInterceptor(private val authPrefs: AuthPrefs) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        val originalUrl = originalRequest.url().toString()
        AnalyticsEvents.logEventWithValue(AnalyticsEvents.URL_REQUEST, originalUrl)

        // Checked before forceLogout, so an unauthenticated token request still goes out even
        // while forceLogout is set.
        if (!authPrefs.isAuthenticated && originalUrl.contains("access_token")) {
            return chain.proceed(originalRequest)
        }

        if (authPrefs.forceLogout) {
            AnalyticsEvents.logEvent(AnalyticsEvents.REQUEST_SKIPPED_FORCE_LOGOUT)
            // No network call is made; the caller gets the code 600 response built by skip.
            return skip(chain, originalRequest)
        }

        if (!authPrefs.isAuthenticated) {
            AnalyticsEvents.logEvent(AnalyticsEvents.REQUEST_SKIPPED_NOT_AUTHENTICATED)
            return chain.proceed(originalRequest)
        }

        // Refreshes only when the session has expired; a failed refresh throws IOException, so the
        // original request is never sent.
        checkAndRefreshAccessToken(chain)

        var originalResponse = chain.proceed(addAuthorizedHeader(originalRequest))

        // A 403 is taken as a stale token: the body is closed to release the connection, the token
        // is refreshed regardless of expiry, and the request is retried once only.
        if (!originalResponse.isSuccessful && originalResponse.code() == 403) {
            originalResponse.body()?.close()
            checkAndRefreshAccessToken(chain, forceRefresh = true)
            originalResponse = chain.proceed(addAuthorizedHeader(originalRequest))
        }

        return originalResponse
    }

    private fun addAuthorizedHeader(request: Request): Request {
        return request.newBuilder().addHeader("Authorization", "Bearer ${authPrefs.authToken}").build()
    }

    @Throws(IOException::class)
    private fun checkAndRefreshAccessToken(chain: Interceptor.Chain, forceRefresh: Boolean = false) {
        // The lock is on the class object, which every instance shares, so a second request
        // waiting here sees the token already updated in AuthPrefs.
        synchronized(AuthInterceptor::class.java) {
            if (authPrefs.isSessionExpired || forceRefresh) {
                var refreshResponse: Response? = null
                try {
                    refreshResponse = chain.proceed(createRefreshTokenRequest())
                    if (!refreshResponse!!.isSuccessful || refreshResponse.body() == null) {
                        val code = refreshResponse.code()
                        val message = if (code == 401 || code == 403)
                            "User revoked access token!"
                        else {
                            "Error when trying to refresh access token"
                        }
                        AnalyticsEvents.logEventWithValue(AnalyticsEvents.TOKEN_REFRESH_FAIL, "code: ${code}")
                        // Only a 400 that has a body sets forceLogout, after which later intercept
                        // calls return early at the forceLogout check.
                        if (code == 400 && refreshResponse.body() != null) {
                            authPrefs.forceLogout = true
                        }
                        throw IOException(message)
                    } else {
                        val gson = Gson()
                        // The body can be read only once; the finally block closes it whether
                        // parsing succeeds or throws.
                        val tokenResponse = gson.fromJson(refreshResponse.body()?.string(), TokenResponse::class.java)
                        authPrefs.setAccessToken(tokenResponse)
                        AnalyticsEvents.logEvent(AnalyticsEvents.TOKEN_REFRESH_SUCCESS)
                    }
                } finally {
                    if (refreshResponse != null) refreshResponse.body()?.close()
                }
            }
        }
    }

    /**
     * Form POST to API_URL plus "access_token"; a missing refresh token is sent as an empty
     * string.
     */
    private fun createRefreshTokenRequest(): Request {
        val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("grant_type", "refresh_token")
                .addFormDataPart("client_id", ApiClientConst.VALUE_OF_CLIENT_ID)
                .addFormDataPart("client_secret", ApiClientConst.VALUE_OF_CLIENT_SECRET)
                .addFormDataPart("User-Agent", ApiUtils.userAgent)
                .addFormDataPart("refresh_token", authPrefs.refreshToken ?: "")
                .build()
        return Request.Builder()
                .url(BuildConfig.API_URL + "access_token")
                .post(body)
                .build()
    }

    /**
     * Code 600 lies outside 200 to 299, so isSuccessful is false for callers.
     */
    private fun skip(chain: Interceptor.Chain, original: Request): Response {
        return Response.Builder()
                .code(600)
                .protocol(Protocol.HTTP_2)
                .message("The user has been forcibly logged out")
                .body(ResponseBody.create(null, "The user has been forcibly logged out"))
                .request(original)
                .build()
    }

}

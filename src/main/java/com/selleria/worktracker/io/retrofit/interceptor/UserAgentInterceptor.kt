/*
 * Adds the given User-Agent and a fixed five-second public Cache-Control header to every request.
 */
package com.selleria.worktracker.io.retrofit.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class UserAgentInterceptor(private val userAgent: String) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()

        // Add our custom User-Agent
        requestBuilder.addHeader("User-Agent", userAgent)
        // addHeader appends, so an earlier Cache-Control header leaves both values.
        requestBuilder.addHeader("Cache-Control", "public, max-age=5")

        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}

/*
 * Adds a Cache-Control max-age header to requests whose URL matches listed endpoints. getCache
 * builds the 5 MB disk cache in the app's cache directory for the client.
 */
package com.selleria.worktracker.io.retrofit.interceptor

import android.content.Context
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class CacheInterceptor() : Interceptor {

    companion object {

        fun getCache(context: Context): Cache {
            return Cache(context.cacheDir, CACHE_SIZE)
        }

        private val CACHE_SIZE = 1024L * 1024 * 5 // 5MB

        private val SHORT_CACHE_AGE = 5 // seconds

        private val LONG_CACHE_AGE = 60 * 5 // seconds

        private val longCacheTimeEndpoints = listOf("/api/v2/rolesmy",
                "/api/v2/api_pages",
                "/api/v2/organizations",
                "/api/v2/me")

        private val shortCacheTimeEndpoints = listOf("/distance")
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        val cacheAge = getCacheMaxAge(request.url().toString())
        if (cacheAge > 0) {
            request = request.newBuilder()
                    .addHeader("Cache-Control", "public, max-age=$cacheAge")
                    .build()
        }

        return chain.proceed(request)
    }

    /**
     * Matching is by substring, short list first: a URL containing /distance gets 5, one
     * containing /api/v2/me gets 300, and no match returns 0, so intercept adds no header.
     */
    private fun getCacheMaxAge(url: String): Int {
        for (endpoint in shortCacheTimeEndpoints) {
            if (url.contains(endpoint)) return SHORT_CACHE_AGE
        }

        for (endpoint in longCacheTimeEndpoints) {
            if (url.contains(endpoint)) return LONG_CACHE_AGE
        }

        return 0
    }
}

package com.selleria.worktracker

import apiserver.ApiServer

/**
 * The REST server stand-in, started once per test JVM on a free port. BuildConfig.API_URL is read
 * once, so the setting points at it before any test reads BuildConfig: touch TestServer first.
 */
object TestServer {
    val server: ApiServer = ApiServer().start(0).also { System.setProperty("worktracker.api.url", it.url) }
}

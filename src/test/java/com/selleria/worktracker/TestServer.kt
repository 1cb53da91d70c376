package com.selleria.worktracker

import android.os.Looper
import apiserver.ApiServer
import org.robolectric.Shadows.shadowOf

/**
 * The REST server stand-in, started once per test JVM on a free port. BuildConfig.API_URL is read
 * once, so the setting points at it before any test reads BuildConfig: touch TestServer first.
 */
object TestServer {
    val server: ApiServer = ApiServer().start(0).also { System.setProperty("worktracker.api.url", it.url) }
}

/** Runs the main loop until the condition holds; io() work runs on real threads. */
internal fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
        Thread.sleep(20)
    }
}

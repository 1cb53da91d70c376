// Stand-in for Firebase Crashlytics (needs Google Play services and Google's servers, not to be had
// here): one shared instance per process that records the exceptions it receives.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {

    val exceptions = mutableListOf<Throwable>()

    fun recordException(throwable: Throwable) {
        synchronized(exceptions) { exceptions.add(throwable) }
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}

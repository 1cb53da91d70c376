// Stand-in for Firebase Crashlytics (needs Google Play services and Google's servers, not to be had
// here): one shared instance per process that records the exceptions and user id it receives.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {

    val exceptions = mutableListOf<Throwable>()
    private var id: String? = null
    val userId: String? get() = id

    fun setUserId(id: String) {
        this.id = id
    }

    fun recordException(throwable: Throwable) {
        synchronized(exceptions) { exceptions.add(throwable) }
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}

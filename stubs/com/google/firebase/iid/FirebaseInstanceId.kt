// Stand-in for Firebase Instance ID (needs Google Play services and Google's servers, not to be had
// here): one shared instance whose token is a random id made once per process, asking no server.
package com.google.firebase.iid

import java.util.UUID

class FirebaseInstanceId private constructor() {

    val token: String = UUID.randomUUID().toString()

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}

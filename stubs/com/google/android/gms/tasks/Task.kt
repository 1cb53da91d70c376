// Stand-in for the Task of Google Play services (not to be had here): the outcome of work done at
// once, handed to success listeners on a later turn of the main loop, never inside the caller.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

fun interface OnSuccessListener<TResult> {
    fun onSuccess(result: TResult)
}

class Task<TResult> internal constructor(work: () -> TResult) {
    private val outcome = runCatching(work)

    fun addOnSuccessListener(listener: OnSuccessListener<in TResult>): Task<TResult> {
        outcome.onSuccess { result -> Handler(Looper.getMainLooper()).post { listener.onSuccess(result) } }
        return this
    }
}

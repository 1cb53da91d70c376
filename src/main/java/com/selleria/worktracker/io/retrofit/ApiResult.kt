/*
 * Pairs a value with its HTTP status code and optional error; success is judged by the code alone.
 */
package com.selleria.worktracker.io.retrofit

data class ApiResult<out T>(
    val data: T,
    val code: Int,
    val throwable: Throwable? = null // any exception
) {

    fun isSuccessful() = isCodeValid()

    private fun isCodeValid() = code in 200..300
}

package com.selleria.worktracker.io.retrofit

object ApiUtils {

    fun isCodeOk(code: Int): Boolean {

        return (code >= 200) && (code <= 299)
    }

    /**
     * Only 403 matches here, so 401 returns false.
     */
    fun isUnauthorized(code: Int) = code == 403

    // system http agent followed by the app name and version
    val userAgent: String
        get() = System.getProperty("http.agent") + " " + "worktracker/1.1.10"
}

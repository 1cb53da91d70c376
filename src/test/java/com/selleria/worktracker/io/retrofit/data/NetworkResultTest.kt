/*
 * Unit-tests NetworkResult without Android. NetworkError takes its message from a JSON body's
 * message field, turns a host lookup failure into a fixed no-connection text, and passes other
 * text through. Results built from an exception, a successful Retrofit response and a 403 response
 * each report their success, code, data and error.
 */
package com.selleria.worktracker.io.retrofit.data

import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response
import java.io.IOException

class NetworkResultTest {

    @Test
    fun errorRules() {
        assertEquals("Bad credentials",
            NetworkResult.NetworkError("""{"result":"error","message":"Bad credentials"}""").errorMessage)
        // Text containing a host lookup failure is replaced by the fixed no-connection message.
        assertEquals("There is currently no Internet connection available. Please try again later.",
            NetworkResult.NetworkError("Unable to resolve host \"x\"").errorMessage)
        assertEquals("plain text", NetworkResult.NetworkError("plain text").errorMessage)

        val failure = NetworkResult<String>(IOException("timeout"))
        // A result built from an exception has code 0 and uses the exception's message as the
        // error message.
        assertEquals(0, failure.code)
        assertFalse(failure.isSuccessful())
        assertEquals("timeout", failure.error?.errorMessage)
    }

    @Test
    fun responseRules() {
        val ok = NetworkResult(Response.success("body"))
        assertTrue(ok.isSuccessful())
        assertFalse(ok.hasMoreResults)
        assertNull(ok.error)

        val forbidden = NetworkResult(Response.error<String>(403,
            ResponseBody.create(MediaType.get("application/json"), "{}")))
        assertFalse(forbidden.isSuccessful())
        // A 403 is reported as unauthorized and carries no data.
        assertTrue(forbidden.isUnauthorized())
        assertNull(forbidden.data)
    }
}

/*
 * Constant client id and secret strings for the token request's client fields.
 */
package com.selleria.worktracker.io.retrofit

object ApiClientConst {

    const val VALUE_OF_CLIENT_ID = "YOUR_CLIENT_ID"
    const val VALUE_OF_CLIENT_SECRET = "YOUR_CLIENT_SECRET"
}

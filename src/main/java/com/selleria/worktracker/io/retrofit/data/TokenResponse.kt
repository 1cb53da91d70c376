/*
 * Holds the token endpoint's JSON reply, with Gson mapping each snake_case key to its property for
 * AuthPrefs.setAccessToken.
 */
package com.selleria.worktracker.io.retrofit.data

import com.google.gson.annotations.SerializedName

data class TokenResponse(
        @SerializedName("token_type") val tokenType: String,
        @SerializedName("expires_in") val expiresIn: Long,
        @SerializedName("access_token") val accessToken: String,
        @SerializedName("refresh_token") val refreshToken: String) {
}

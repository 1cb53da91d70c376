/*
 * Holds one minimum-break entry pairing a break length in minutes with a mins_from minute value,
 * both read by Gson as integers.
 */
package com.selleria.worktracker.io.retrofit.data

import com.google.gson.annotations.SerializedName

data class MinBreakResponse(
		@SerializedName("min_break_mins") val minBreakMins: Int,
		@SerializedName("mins_from") val minsFrom: Int
)

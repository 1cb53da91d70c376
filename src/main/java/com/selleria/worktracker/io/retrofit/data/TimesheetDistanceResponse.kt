/*
 * Gson reads the JSON "distance" number into this single-field Double wrapper.
 */
package com.selleria.worktracker.io.retrofit.data

import com.google.gson.annotations.SerializedName

data class TimesheetDistanceResponse(
  @SerializedName("distance")
  val distance: Double
)

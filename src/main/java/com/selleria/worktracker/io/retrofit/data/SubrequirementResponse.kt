/*
 * Gson maps a JSON object with snake_case keys, named by each @SerializedName, onto this data
 * class: a subrequirement record with its ids, role, date and time window, placement count, notes,
 * and group leader and driver ids.
 */
package com.selleria.worktracker.io.retrofit.data

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields by reflection, so a key missing from the JSON leaves a non-null String null
 * and a number 0. Only tmRoleName and subrequirementCode can be reassigned after parsing.
 */
data class SubrequirementResponse(
  @SerializedName("tm_subrequirement_id")
  val tmSubrequirementId: Long,
  @SerializedName("company_id")
  val companyId: Long,
  @SerializedName("organization_id")
  val organizationId: Long,
  @SerializedName("tm_event_id")
  val tmEventId: Long,
  @SerializedName("org_sublocation_id")
  val orgSublocationId: Long,
  @SerializedName("location_global_id")
  val locationGlobalId: Long,
  @SerializedName("tm_role_id")
  val tmRoleId: Long,
  @SerializedName("tm_role_name")
  var tmRoleName: String?,
  @SerializedName("subrequirement_code")
  var subrequirementCode: String?,
  @SerializedName("date_from")
  val dateFrom: String,
  @SerializedName("time_from")
  val timeFrom: String,
  @SerializedName("time_to")
  val timeTo: String,
  @SerializedName("keywords")
  val keywords: String?,
  @SerializedName("placement_count")
  val placementCount: Int,
  @SerializedName("notes")
  val notes: String,
  @SerializedName("group_leader_id")
  val groupLeaderId: Long,
  @SerializedName("group_driver_id")
  val groupDriverId: Long
)

/*
 * Holds one organization record read from a network response; nullable fields cover values the
 * response may leave out.
 */
package com.selleria.worktracker.io.retrofit.data

data class OrganizationResponse(val organization_id: Long,
                                val name: String,
                                val website: String?,
                                val timesheet_style: String,
                                val org_locations: List<OrgLocationResponse>?,
                                val phone_number: String?,
                                val time_round: Int?,
                                val mileage_paid: Int?,
                                val timesheet_rules: String?)

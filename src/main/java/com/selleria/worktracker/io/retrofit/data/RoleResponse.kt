/*
 * Describes one role from a Gson-parsed response, with its position names and a nested list of
 * minimum-break entries.
 */
package com.selleria.worktracker.io.retrofit.data

import com.google.gson.annotations.SerializedName

/**
 * active is typed as an Int, not a Boolean. Both lists are non-null by type, yet an absent key
 * would still come through as null.
 */
data class RoleResponse(@SerializedName("tm_role_id")
                        val tmRoleId: Long,
                        @SerializedName("company_id")
                        val companyId: Long,
                        @SerializedName("name")
                        val name: String,
                        @SerializedName("active")
                        val active: Int,
                        @SerializedName("position_names")
                        val positions: List<String>,
                        @SerializedName("min_break_mins")
                        val minBreaksMins: List<MinBreakResponse>)

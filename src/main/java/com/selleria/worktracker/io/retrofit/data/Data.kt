/*
 * Pairs two nullable ids; without SerializedName annotations, Gson's default naming uses the
 * snake_case property names directly as JSON keys.
 */
package com.selleria.worktracker.io.retrofit.data

data class Data(
        val tm_event_id: Long?,
        val api_page_id: Long?
)

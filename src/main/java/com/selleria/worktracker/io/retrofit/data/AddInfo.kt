/*
 * Holds optional event and subrequirement ids; either may be null.
 */
package com.selleria.worktracker.io.retrofit.data

data class AddInfo(
    val tm_event_id: Long?,
    val tm_subrequirement_id: Long?
)

/*
 * Carries an app version's name, change notes and publication value, all as strings.
 */
package com.selleria.worktracker.io.retrofit.data

data class AppVersionResponse(
    val name: String,
    val what_is_new: String,
    val published_live: String
)

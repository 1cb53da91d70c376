/*
 * Immutable holder for one notification button: a list of type strings, three required strings and
 * a Data value.
 */
package com.selleria.worktracker.io.retrofit.data

data class NotificationButton(
    val type: List<String>,
    val name: String,
    val url: String,
    val act: String,
    val data: Data
)

/*
 * Holds shared string keys for headers, query filters, form fields and multipart parts, plus a
 * base URL. Api spells most of its keys as literals, so changing a value here leaves those calls
 * unchanged. The exception is USER_AGENT, which Api's header annotation reads.
 */
package com.selleria.worktracker.io.retrofit

object ApiConst {

    const val FILTER_DATE_FROM = "filter[date_from__ge]"
    const val QUALITY = "quality"
    const val USER_AGENT = "User-Agent"
    const val CACHE_CONTROL = "Cache-Control"

    /**
     * Ends with a slash, which Retrofit requires of a base URL for relative paths to resolve
     * beneath it.
     */
    const val ENDPOINT = "https://api.service.example/api/v2/"

    // Access token request
    const val GRANT_TYPE = "grant_type"
    const val SCOPE = "scope"
    const val CLIENT_ID = "client_id"
    const val CLIENT_SECRET = "client_secret"
    const val USERNAME = "username"
    const val PASSWORD = "password"

    const val DEVICE_ID = "device_id"
    const val NOTIFICATION_STATUS = "notification_status"

    const val TIMESHEET_NOTE = "timesheet_note"
    /**
     * These keys carry numeric suffixes and must be sent exactly as spelled.
     */
    const val TIME_FROM = "time_from1"
    const val TIME_TO = "time_to2"
    const val SIGNATURE_DATETIME = "signature_datetime"
    const val BREAK_MINS = "break_mins"
    const val CLIENT_NAME = "client_name"
    const val TIMESHEET_STATUS = "timesheet_status"
    const val CLIENT_SIGNATURE = "client_signature"
    const val POSITION = "position"

    const val MAP_LAT = "map_lat"
    const val MAP_LNG = "map_lng"
    const val TRAVEL_DISTANCE = "travel_distance"

    const val REFRESH_TOKEN = "refresh_token"

    const val DATA = "data"

    // Availabilities
    const val AVAILABILITY = "availability"
    const val DATE_FROM = "date_from"
    const val DATE_TO = "date_to"
    const val SUBSTATUS = "substatus"
}

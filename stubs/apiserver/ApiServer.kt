// Stand-in for the app's REST server (the calls of io/retrofit/Api.kt and AuthInterceptor's token
// refresh): a small working server on 127.0.0.1 over an in-memory store seeded from
// stubs/apiserver/seed.json (read from the working directory). Start: see README; in tests
// ApiServer().start(0) picks a free port, url gives the base URL, stop() ends it.
package apiserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class ApiServer(seedFile: File = File("stubs/apiserver/seed.json")) {

    private class Session(val user: JsonObject, val refreshToken: String, val expiresAt: Long)
    private class Reply(val code: Int, val body: JsonElement, val hasMore: Boolean? = null)
    private class Fail(val code: Int, message: String) : Exception(message)

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val seed = JsonParser.parseString(Regex("""\{d([+-]\d+)}""")
        .replace(seedFile.readText()) { LocalDate.now().plusDays(it.groupValues[1].toLong()).toString() }).asJsonObject
    private val company = seed.getAsJsonObject("company")
    private val users = seed.list("users")
    private val roles = seed.getAsJsonArray("roles")
    private val organizations = seed.list("organizations")
    private val notifications = seed.list("notifications")
    private val pages = seed.list("pages")
    private val availability = seed.list("availability").toMutableList()
    private val events = seed.list("events").map(::completeEvent).sortedBy { it.s("date_from") }
    private val timesheets = seed.list("timesheets").map { newTimesheet(sub(it.l("tm_subrequirement_id")), it) }.toMutableList()
    private val filledTimesheets = HashMap<Long, JsonObject>()
    private val timesheetImages = HashMap<Long, ByteArray>()
    private val sessions = HashMap<String, Session>()
    private val refreshTokens = HashMap<String, String>()
    var pageSize = seed.l("page_size").toInt()
    /** "METHOD path?query" of each request received, oldest first. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())
    private var nextId = 10000L
    var tokenLifetimeSeconds = seed.l("token_lifetime")
    private var http: HttpServer? = null

    val port get() = http!!.address.port
    val url get() = "http://127.0.0.1:$port/api/v2/"

    fun start(port: Int = 0): ApiServer = apply {
        http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/api/v2/") { ex -> synchronized(this@ApiServer) { handle(ex) } }
            start()
        }
    }

    fun stop() = http?.stop(0)

    /** The device id that [username] last sent with POST me. */
    fun deviceId(username: String) = synchronized(this) { users.find { it.s("username") == username }?.s("device_id") }

    /** The data part of the last upload of timesheet [timesheetId]. */
    fun filledTimesheet(timesheetId: Long) = synchronized(this) { filledTimesheets[timesheetId] }

    private fun handle(ex: HttpExchange) {
        requests += "${ex.requestMethod} ${URLDecoder.decode(ex.requestURI.toString(), "UTF-8")}"
        val reply = try {
            val query = decode(ex.requestURI.rawQuery)
            route(ex.requestMethod, ex.requestURI.path.removePrefix("/api/v2/").trimEnd('/'), query, ex)
        } catch (e: Fail) {
            error(e.code, e.message)
        } catch (e: NumberFormatException) {
            error(400, "Invalid number: ${e.message}")
        } catch (e: Exception) {
            error(500, e.toString())
        }
        val bytes = gson.toJson(reply.body).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        reply.hasMore?.let { ex.responseHeaders.add("X-Has-More-Results", if (it) "1" else "0") }
        ex.sendResponseHeaders(reply.code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(method: String, path: String, q: Map<String, List<String>>, ex: HttpExchange): Reply {
        val r = "$method $path"
        val p = path.split("/")
        if (r == "POST access_token") return accessToken(fields(ex))
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val session = token?.let { sessions[it] } ?: throw Fail(403, "Invalid access token")
        if (session.expiresAt < System.currentTimeMillis()) throw Fail(403, "The access token has expired")
        val user = session.user
        val employeeId = user.getAsJsonObject("profile").l("tm_employee_id")
        fun id(i: Int) = p[i].toLong()
        return when {
            r == "DELETE access_token" -> {
                sessions.remove(token)
                refreshTokens.remove(session.refreshToken)
                ok()
            }
            r == "POST me" -> me(user, fields(ex))
            r == "GET employee_availability" -> {
                val from = q.one("filter[date_from__ge]").orEmpty().take(10)
                Reply(200, array(availability.filter { it.l("tm_employee_id") == employeeId && it.s("date_from")!!.take(10) >= from }
                    .sortedBy { it.s("date_from") }))
            }
            r == "POST employee_availability" -> saveAvailability(employeeId, fields(ex))
            r == "GET events" -> paged(filterEvents(q).map { view(it, employeeId) }, q)
            r == "GET eventsmy" -> paged(events.filter { own(employeeId, it.l("tm_event_id")).isNotEmpty() }.map { view(it, employeeId) }, q)
            r.matches(Regex("GET events/\\d+")) -> Reply(200, view(event(id(1)), employeeId))
            r.matches(Regex("GET eventsmy/\\d+")) -> {
                if (own(employeeId, id(1)).isEmpty()) throw Fail(404, "Event not found")
                Reply(200, view(event(id(1)), employeeId))
            }
            r.matches(Regex("PUT events(my)?/\\d+/timesheet/\\d+")) -> {
                setStatus(ownTimesheet(employeeId, id(1), id(3)), fields(ex).one("timesheet_status"))
                ok()
            }
            r.matches(Regex("PUT events(my)?/\\d+/subrequirement/\\d+")) -> {
                val status = fields(ex).one("timesheet_status")
                val sub = event(id(1)).list("subrequirements").find { it.l("tm_subrequirement_id") == id(3) }
                    ?: throw Fail(404, "Subrequirement not found")
                val timesheet = own(employeeId, id(1)).find { it.l("tm_subrequirement_id") == id(3) }
                    ?: newTimesheet(sub, obj("tm_timesheet_id" to ++nextId, "tm_employee_id" to employeeId)).also { timesheets += it }
                setStatus(timesheet, status)
                ok()
            }
            r.matches(Regex("POST eventsmy/\\d+/timesheet/\\d+")) -> postTimesheet(ownTimesheet(employeeId, id(1), id(3)), ex)
            r.matches(Regex("GET eventsmy/\\d+/timesheets/\\d+/distance")) -> {
                ownTimesheet(employeeId, id(1), id(3))
                val home = user.getAsJsonObject("profile")
                val place = organizations.flatMap { it.list("org_locations") }.find { it.l("org_location_id") == event(id(1)).l("org_location_id") }
                if (home.isNull("map_lat") || place == null || place.isNull("map_lat")) throw Fail(400, "No location to measure from")
                Reply(200, obj("distance" to metres(home.d("map_lat"), home.d("map_lng"), place.d("map_lat"), place.d("map_lng"))))
            }
            r.matches(Regex("GET appversions/[^/]+")) -> Reply(200, seed.getAsJsonObject("appversions")[p[1]] ?: JsonArray())
            r == "GET organizations" -> {
                val ids = q["organization_id[]"].orEmpty().map { it.toLong() }
                Reply(200, array(organizations.filter { ids.isEmpty() || it.l("organization_id") in ids }))
            }
            r == "GET locations" -> Reply(200, array(organizations.flatMap { it.list("org_locations") }))
            r == "GET notifications" -> Reply(200, array(notifications.sortedByDescending { it.s("created") }))
            r.matches(Regex("PUT notifications/\\d+")) -> {
                val n = notifications.find { it.l("notification_id") == id(1) } ?: throw Fail(404, "Notification not found")
                n.addProperty("notification_status", fields(ex).one("notification_status") ?: throw Fail(400, "notification_status is required"))
                n.addProperty("modified", now())
                Reply(200, n)
            }
            r == "GET api_pages" -> Reply(200, array(pages.map { it.deepCopy().apply { remove("description_text") } }))
            r.matches(Regex("GET api_pages/\\d+")) -> Reply(200, pages.find { it.l("id") == id(1) } ?: throw Fail(404, "Page not found"))
            r == "GET rolesmy" -> Reply(200, roles)
            else -> throw Fail(404, "Unknown endpoint: $r")
        }
    }

    private fun accessToken(f: Map<String, List<String>>): Reply {
        val client = seed.getAsJsonObject("client")
        if (f.one("client_id") != client.s("id") || f.one("client_secret") != client.s("secret")) throw Fail(401, "Unknown client")
        val user = when (f.one("grant_type")) {
            "password" -> users.find { it.s("username") == f.one("username") && it.s("password") == f.one("password") }
                ?: throw Fail(400, "Invalid username or password")
            // A refresh ends the refresh token used; the access tokens keep to their own expiry.
            "refresh_token" -> f.one("refresh_token")?.let { refreshTokens.remove(it) }?.let { sessions[it] }?.user
                ?: throw Fail(400, "Invalid refresh token")
            else -> throw Fail(400, "Unsupported grant_type")
        }
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        sessions[access] = Session(user, refresh, System.currentTimeMillis() + tokenLifetimeSeconds * 1000)
        refreshTokens[refresh] = access
        return Reply(200, obj("token_type" to "Bearer", "expires_in" to tokenLifetimeSeconds, "access_token" to access, "refresh_token" to refresh))
    }

    private fun me(user: JsonObject, f: Map<String, List<String>>): Reply {
        val profile = user.getAsJsonObject("profile")
        f.one("device_id")?.let { user.addProperty("device_id", it) }
        f.one("map_lat")?.let { profile.addProperty("map_lat", it.toDouble()) }
        f.one("map_lng")?.let { profile.addProperty("map_lng", it.toDouble()) }
        f.one("travel_distance")?.let { profile.addProperty("travel_distance", it.toInt()) }
        return Reply(200, profile.deepCopy().apply {
            add("company", company)
            addProperty("require_edit_lat_lng", profile.isNull("map_lat"))
        })
    }

    private fun saveAvailability(employeeId: Long, f: Map<String, List<String>>): Reply {
        fun field(name: String) = f.one(name) ?: throw Fail(400, "$name is required")
        val dateFrom = field("date_from")
        availability.removeAll { it.l("tm_employee_id") == employeeId && it.s("date_from")!!.take(10) == dateFrom.take(10) }
        val saved = obj("tm_employee_availability_id" to ++nextId, "company_id" to company.l("company_id"), "tm_employee_id" to employeeId,
            "date_from" to dateFrom, "date_to" to field("date_to"), "availability" to field("availability"),
            "substatus" to f.one("substatus").orEmpty(), "notes" to "", "created" to now(), "modified" to now())
        availability += saved
        return Reply(200, saved)
    }

    /** Date ranges overlap on days; a substatus handle (or the handles it includes) matches a start time in its period. */
    private fun filterEvents(q: Map<String, List<String>>): List<JsonObject> {
        val from = q.one("date_from").orEmpty().take(10)
        val to = q.one("date_to")?.take(10)
        val roleIds = q["tm_role_id[]"].orEmpty().map { it.toLong() }
        val substatuses = company.list("employee_availability_statuses")
        val periods = q["availability_substatus_handle[]"].orEmpty().flatMap { handle ->
            substatuses.find { it.s("handle") == handle }?.getAsJsonArray("include_handles")?.map { it.asString }?.ifEmpty { null } ?: listOf(handle)
        }.mapNotNull { seed.getAsJsonObject("periods").getAsJsonArray(it)?.map { t -> t.asString } }
        return events.filter { e ->
            e.s("date_to")!!.take(10) >= from && (to == null || e.s("date_from")!!.take(10) <= to) &&
                e.list("subrequirements").any { sub ->
                    val start = sub.s("time_from")!!.take(5)
                    (roleIds.isEmpty() || sub.l("tm_role_id") in roleIds) && (periods.isEmpty() || periods.any { (a, b) ->
                        if (a < b) start >= a && start < b else start >= a || start < b
                    })
                }
        }
    }

    private fun postTimesheet(timesheet: JsonObject, ex: HttpExchange): Reply {
        val parts = multipart(ex)
        val data = parts["data"]?.let { JsonParser.parseString(String(it)).asJsonObject } ?: throw Fail(400, "data is required")
        val image = parts.entries.firstOrNull { it.key != "data" }?.value ?: throw Fail(400, "The signature image is required")
        // Only a shift the employee is assigned to or reserved for takes a timesheet, as the app offers it.
        if (timesheet.s("timesheet_status") !in listOf("assigned", "reserved")) return Reply(200, JsonArray().apply { add(false) })
        data.entrySet().forEach { (key, value) ->
            if (key == "timesheet_note") timesheet.add("comment", value) else if (timesheet.has(key)) timesheet.add(key, value)
        }
        timesheet.addProperty("modified", now())
        filledTimesheets[timesheet.l("tm_timesheet_id")] = data
        timesheetImages[timesheet.l("tm_timesheet_id")] = image
        return Reply(200, JsonArray().apply { add(true) })
    }

    private fun completeEvent(seedEvent: JsonObject): JsonObject {
        val e = merge(seed.getAsJsonObject("event_defaults"), seedEvent)
        val subs = e.list("subrequirements").map { s ->
            val role = roles.map { it.asJsonObject }.first { it.l("tm_role_id") == s.l("tm_role_id") }
            merge(seed.getAsJsonObject("subrequirement_defaults"), obj(
                "company_id" to company.l("company_id"), "organization_id" to e.l("organization_id"), "tm_event_id" to e.l("tm_event_id"),
                "org_sublocation_id" to e.l("org_location_id"), "location_global_id" to e.l("org_location_id"),
                "tm_role_name" to role.s("name"), "subrequirement_code" to "SR-${s.l("tm_subrequirement_id")}",
                "date_from" to e.s("date_from")!!.take(10), "time_from" to e.s("date_from")!!.substring(11),
                "time_to" to e.s("date_to")!!.substring(11)
            ).let { merge(it, s) })
        }
        e.add("subrequirements", array(subs))
        e.addProperty("company_id", company.l("company_id"))
        e.addProperty("placement_count", subs.sumOf { it.l("placement_count") })
        e.addProperty("week_ending", LocalDate.parse(e.s("date_from")!!.take(10)).let { it.plusDays(7L - it.dayOfWeek.value) }.toString())
        return e
    }

    private fun newTimesheet(sub: JsonObject, over: JsonObject): JsonObject {
        val t = obj("company_id" to sub.l("company_id"), "organization_id" to sub.l("organization_id"), "tm_event_id" to sub.l("tm_event_id"),
            "tm_subrequirement_id" to sub.l("tm_subrequirement_id"), "org_sublocation_id" to sub.l("org_sublocation_id"),
            "tm_role_id" to sub.l("tm_role_id"), "timesheet_date" to sub.s("date_from"),
            "dayofweek" to LocalDate.parse(sub.s("date_from")).dayOfWeek.value, "time_from1" to sub.s("time_from"), "time_to1" to sub.s("time_to"))
        return merge(merge(seed.getAsJsonObject("timesheet_defaults"), t), over)
    }

    private fun setStatus(timesheet: JsonObject, status: String?) {
        timesheet.addProperty("timesheet_status", status ?: throw Fail(400, "timesheet_status is required"))
        timesheet.addProperty("modified", now())
    }

    private fun sub(id: Long) = events.flatMap { it.list("subrequirements") }.first { it.l("tm_subrequirement_id") == id }
    private fun event(id: Long) = events.find { it.l("tm_event_id") == id } ?: throw Fail(404, "Event not found")
    private fun own(employeeId: Long, eventId: Long) = timesheets.filter { it.l("tm_employee_id") == employeeId && it.l("tm_event_id") == eventId }
    private fun ownTimesheet(employeeId: Long, eventId: Long, timesheetId: Long) =
        own(employeeId, eventId).find { it.l("tm_timesheet_id") == timesheetId } ?: throw Fail(404, "Timesheet not found")
    private fun view(e: JsonObject, employeeId: Long) = e.deepCopy().apply { add("timesheets", array(own(employeeId, e.l("tm_event_id")))) }

    private fun paged(all: List<JsonElement>, q: Map<String, List<String>>): Reply {
        val start = q.one("listing_start")?.toInt() ?: 0
        return Reply(200, array(all.drop(start).take(pageSize)), start + pageSize < all.size)
    }

    private fun fields(ex: HttpExchange): Map<String, List<String>> =
        if (ex.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("multipart/")) multipart(ex).mapValues { listOf(String(it.value)) }
        else decode(String(ex.requestBody.readBytes()))

    private fun multipart(ex: HttpExchange): Map<String, ByteArray> {
        val boundary = "--" + ex.requestHeaders.getFirst("Content-Type").substringAfter("boundary=").trim('"')
        return String(ex.requestBody.readBytes(), Charsets.ISO_8859_1).split(boundary).drop(1).filter { !it.startsWith("--") }.associate { part ->
            val name = Regex("""\bname="([^"]*)"""").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1).orEmpty()
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }
    }

    private fun decode(text: String?) = text.orEmpty().split("&").filter { it.isNotEmpty() }.map {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
    }.groupBy({ it.first }, { it.second })

    private fun metres(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        fun rad(deg: Double) = Math.toRadians(deg)
        val h = sin(rad(lat2 - lat1) / 2).pow(2) + cos(rad(lat1)) * cos(rad(lat2)) * sin(rad(lng2 - lng1) / 2).pow(2)
        return 2 * 6371000.0 * asin(sqrt(h))
    }

    private fun merge(base: JsonObject, over: JsonObject) = base.deepCopy().also { m -> over.entrySet().forEach { m.add(it.key, it.value) } }
    private fun obj(vararg pairs: Pair<String, Any?>) = gson.toJsonTree(mapOf(*pairs)).asJsonObject
    private fun array(items: List<JsonElement>) = JsonArray().also { a -> items.forEach(a::add) }
    private fun ok() = Reply(200, obj("result" to "success"))
    private fun error(code: Int, message: String?) = Reply(code, obj("result" to "error", "message" to message))
    private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
    private fun Map<String, List<String>>.one(key: String) = get(key)?.firstOrNull()
    private fun JsonObject.list(key: String) = getAsJsonArray(key).map { it.asJsonObject }
    private fun JsonObject.isNull(key: String) = get(key)?.isJsonNull ?: true
    private fun JsonObject.s(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asString
    private fun JsonObject.l(key: String) = get(key).asLong
    private fun JsonObject.d(key: String) = get(key).asDouble

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            println("API server stand-in at " + ApiServer().start(args[0].toInt()).url)
        }
    }
}

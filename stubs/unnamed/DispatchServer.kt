package unnamed

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * Stand-in for the dispatch server, which this machine lacks: the driver API that RemoteDataSource
 * calls (POST /api/<call>, JSON both ways), ApiClientFactory's report service (POST
 * /api/report/add) and the live socket (a TCP port, one text line per message), all on localhost.
 * Each answer is computed from the request and from the records the run stored here (drivers by
 * username, with the session a login hands out), books, trips, fleets, flights; books and trips
 * change as the calls move them on, and a trip refuses accept and start with the error stored on it
 * ("refuse"). The Authorization header names the driver by session token. The socket's lines to the app are JSON
 * objects naming what they are, from what the run stored: {"event":"bookUpdate","book":{...}} ([pushBookUpdate]) and
 * {"event":"tripFinish","tripId":"..."} ([finishTrip]).
 */
class DispatchServer : Closeable {
    val drivers = ConcurrentHashMap<String, JsonObject>()
    val books = ConcurrentHashMap<String, JsonObject>()
    val trips = ConcurrentHashMap<String, JsonObject>()
    val fleets = ConcurrentHashMap<String, JsonObject>()
    val flights = ConcurrentHashMap<String, JsonObject>()
    val receipts = ConcurrentHashMap<String, JsonObject>()
    /** Every call as "path body", and every line the socket clients sent. */
    val calls = CopyOnWriteArrayList<String>()
    val socketLines = CopyOnWriteArrayList<String>()
    /** The connected socket clients. */
    val clients = CopyOnWriteArrayList<Socket>()

    private val gson = Gson()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val sockets = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    val url get() = "http://127.0.0.1:${http.address.port}"
    val socketPort get() = sockets.localPort

    init {
        http.createContext("/") { ex ->
            val path = ex.requestURI.path.removePrefix("/api/")
            val raw = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            calls += "$path $raw"
            val body = runCatching { JsonParser.parseString(raw).asJsonObject }.getOrElse { JsonObject() }
            val driver = drivers.values.find { it.getAsJsonObject("session")?.str("accessToken") == ex.requestHeaders.getFirst("Authorization") }
            val answer = if (path.startsWith("upload")) uploads(raw) else answer(path, body, driver)
            val bytes = gson.toJson((answer as? Refusal)?.error ?: answer).toByteArray()
            ex.sendResponseHeaders(if (answer == null) 404 else if (answer is Refusal) 400 else 200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        http.start()
        thread(isDaemon = true) {
            while (!sockets.isClosed) runCatching {
                val client = sockets.accept().also { clients += it }
                thread(isDaemon = true) { runCatching { client.getInputStream().bufferedReader().forEachLine { socketLines += it } } }
            }
        }
    }

    private fun JsonObject.str(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString
    private fun JsonObject.int(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asInt
    private fun reply(code: Int, vararg values: Pair<String, Any?>) = JsonObject().apply {
        addProperty("returnCode", code)
        values.forEach { (k, v) -> add(k, gson.toJsonTree(v)) }
    }

    /** Moves the book from one status to the next; 1 when it was there, 2 when not. */
    private fun step(book: JsonObject?, from: Int, to: Int) =
        if (book?.int("status") == from) reply(1).also { book.addProperty("status", to) } else reply(2)

    private fun recipient(book: JsonObject?, order: Int?) =
        book?.getAsJsonObject("delivery_info")?.getAsJsonArray("recipients")?.map { it.asJsonObject }?.find { it.int("order") == order }

    /** An error answer (HTTP 400): its code and details, e.g. {"code":"OverLapTrip"}. */
    private class Refusal(val error: JsonElement?)

    /** The refusal that the run stored on the trip ("refuse"), else [code]'s when [refused]. */
    private fun refusal(trip: JsonObject?, refused: Boolean, code: String) =
        trip?.get("refuse")?.let(::Refusal) ?: if (refused) Refusal(JsonObject().apply { addProperty("code", code) }) else null

    private fun withBooks(trip: JsonObject?, keep: (JsonObject) -> Boolean) = trip?.deepCopy()?.apply {
        add("bookings", JsonArray().apply { books.values.filter { it.str("tripId") == trip.str("tripId") && keep(it) }.forEach(::add) })
    }

    private fun uploads(raw: String) = Regex("filename=\"([^\"]+)\"").findAll(raw).map { "/uploads/" + it.groupValues[1] }.toList()

    private fun answer(path: String, q: JsonObject, driver: JsonObject?): Any? {
        val bookId = q.str("bookId")
        val book = bookId?.let(books::get)
        val trip = q.str("tripId")?.let(trips::get)
        return when (path) {
            "login" -> drivers[q.str("username")]?.takeIf { it.str("password") == q.str("password") }
                ?.let { reply(200, "response" to it["session"]) } ?: reply(401)
            "noShowCountDown" -> book?.let { reply(1, "durationCountdownNoshow" to it["durationCountdownNoshow"]) } ?: reply(404)
            "arriveBooking" -> if ((book?.int("status") ?: 3) < 3) {
                book!!.addProperty("status", 3)
                reply(1, "durationCountdownNoshow" to book["durationCountdownNoshow"])
            } else reply(2)
            // a multi-point book's pick-up engages the point of the request's order while the book is arrived or on board
            "pickup" -> book?.getAsJsonArray("puPoints")?.map { it.asJsonObject }?.find { it.int("order") == q.int("order") }
                ?.takeIf { book.int("status") in 3..4 }?.let { it.addProperty("status", "engaged"); book.addProperty("status", 4); reply(1) }
                ?: step(book, 3, 4)
            "noShow" -> step(book, 3, 9).apply { add("onShift", driver?.get("onShift")) }
            // a multi-point book's drop marks its point; the book is dropped, with its receipt, once every point is
            "drop" -> if (book?.int("status") == 4) book.getAsJsonArray("doPoints")?.map { it.asJsonObject }
                ?.onEach { if (it.int("order") == q.int("order")) it.addProperty("status", "droppedOff") }
                ?.takeIf { points -> points.any { it.str("status") != "droppedOff" } }?.let { reply(200) } ?: run {
                book.addProperty("status", 5)
                val receipt = JsonObject().apply {
                    add("bookId", book["bookId"]); add("currencyISO", book["currencyISO"]); add("fare", book["fare"])
                    add("subTotal", book["fare"]); add("total", book["fare"]); add("customerName", book["psgName"])
                }
                receipts[bookId!!] = receipt
                reply(200, "response" to receipt)
            } else reply(406)
            "ticketDetail" -> bookId?.let(receipts::get)?.let { reply(200, "response" to it) } ?: reply(404)
            "dropExtraDestination" -> JsonObject().apply {
                val extra = book?.getAsJsonArray("extraDestination")?.map { it.asJsonObject }?.find { it.str("isDropped") != "true" }
                extra?.addProperty("isDropped", true)
                addProperty("code", if (extra != null) 1 else 0)
            }
            "updateBDestination" -> book?.let { it.add("destination", JsonObject().apply { add("address", q["address"]); add("geo", q["geo"]) }); reply(1) } ?: reply(404)
            "deliveryCollect", "deliveryDeliver" -> recipient(book, q.int("order"))
                ?.let { it.addProperty("status", if (path == "deliveryCollect") "collected" else "delivered"); reply(1) } ?: reply(404)
            "deliveryComplete" -> recipient(book, q.int("order"))?.let {
                it.addProperty("status", "completed")
                val all = book!!.getAsJsonObject("delivery_info").getAsJsonArray("recipients").all { r -> r.asJsonObject.str("status") == "completed" }
                JsonObject().apply { addProperty("code", 1); addProperty("status", if (all) "completed" else "delivering") }
            } ?: JsonObject().apply { addProperty("code", 404) }
            "getFlightInfo" -> flights[q.str("ident")]
            "getSosPhoneNumber" -> q.getAsJsonArray("geo")?.let { geo ->
                fleets.values.filter { it.has("geo") }.minByOrNull { distance(it.getAsJsonArray("geo"), geo) }
            }?.let { reply(200, "sosPhoneNumber" to it["sosPhoneNumber"]) } ?: reply(404)
            "getFleetInfo" -> q.str("fleetId")?.let(fleets::get)?.deepCopy()?.apply { addProperty("returnCode", 200) } ?: reply(404)
            "getTripDetail" -> withBooks(trip) { true }
            // a trip that is gone or taken was accepted by another driver
            "acceptTrip" -> refusal(trip, trip?.int("status") != 0, "TripNotFound")
                ?: trip!!.apply { addProperty("status", 1); add("driverId", driver?.getAsJsonObject("session")?.get("userId")) }
            "startTripIntercity" -> refusal(trip, trip?.int("status") != 1, "TripInvalid") ?: reply(200).also { trip!!.addProperty("status", 2) }
            "getBookingsFinished" -> withBooks(trip) { (it.int("status") ?: 0) >= 5 }
            "getContacts" -> driver?.let { reply(200, "response" to it["contacts"]) } ?: reply(401)
            "confirmBooking" -> book?.let { reply(1) } ?: reply(404)
            "cancelBooking" -> book?.let { it.addProperty("status", 10); reply(200) } ?: reply(404)
            "paymentCart" -> q.getAsJsonArray("bookIds").map { books[it.asString] }
                .let { paid -> if (null in paid) reply(404) else reply(200).also { paid.forEach { it!!.addProperty("paymentType", q.int("paymentType")) } } }
            // a drop-off offer: the car type is "4|<seats>", or "5|<seats>" for the one large-car package
            "itServiceOffer" -> reply(if (q.str("carType")?.matches(Regex("[45]\\|\\d+")) == true) 200 else 400)
            "sendSms" -> book?.let { reply(200, "to" to it["psgPhone"]) } ?: reply(404)
            "report/add" -> JsonObject().apply { addProperty("code", if (q.size() > 0) 200 else 400) }
            // Any other call: the book or trip it names, 404 when it names one that is not stored.
            else -> if ((bookId != null && book == null) || (q.has("tripId") && trip == null)) reply(404) else reply(200, "response" to (book ?: trip))
        }
    }

    /** Writes one line to every connected socket. */
    private fun push(event: String, key: String, value: JsonElement) {
        val line = gson.toJson(JsonObject().apply { addProperty("event", event); add(key, value) }) + "\n"
        clients.forEach { runCatching { it.getOutputStream().write(line.toByteArray()) } }
    }

    /** Tells the drivers that the stored book changed, with [updateStatus] (1: its trip has to be loaded again). */
    fun pushBookUpdate(bookId: String, updateStatus: Int) =
        push("bookUpdate", "book", books.getValue(bookId).apply { addProperty("updateStatus", updateStatus) })

    /** Finishes the stored trip (status 4, completed) and tells the drivers. */
    fun finishTrip(tripId: String) = push("tripFinish", "tripId", trips.getValue(tripId).apply { addProperty("status", 4) }["tripId"])

    private fun distance(a: JsonArray, b: JsonArray) = Math.hypot(a[0].asDouble - b[0].asDouble, a[1].asDouble - b[1].asDouble)

    override fun close() {
        http.stop(0)
        sockets.close()
        clients.forEach { it.close() }
    }
}

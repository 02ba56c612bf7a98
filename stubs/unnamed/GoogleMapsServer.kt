/*
 * Decodes each GET query under /maps/api/, checks its key and writes the answer for the path as
 * JSON with HTTP 200; routes here run in straight lines between the given points, where Google's
 * follow roads.
 */
package unnamed

import com.google.gson.Gson
import com.google.maps.model.EncodedPolyline
import com.google.maps.model.LatLng
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for Google's web services, which this machine cannot reach: directions, geocoding,
 * place autocomplete and place details (GET /maps/api/...), on localhost. Answers are computed
 * from the request and from the places the run gives it: the nearest place, places whose text holds
 * the input (nearest first), straight-line routes through the asked points. A key not in keys is
 * denied.
 */
class GoogleMapsServer : Closeable {
    class Place(val placeId: String, val name: String, val address: String, val lat: Double, val lng: Double, val vicinity: String? = null)

    val places = CopyOnWriteArrayList<Place>()
    val keys = mutableSetOf<String>()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url get() = "http://127.0.0.1:${http.address.port}"

    init {
        http.createContext("/maps/api/") { ex ->
            val q = ex.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val answer = if (q["key"] !in keys) mapOf("status" to "REQUEST_DENIED", "error_message" to "The provided API key is invalid.")
                else answer(ex.requestURI.path.removePrefix("/maps/api/"), q)
            val bytes = Gson().toJson(answer).toByteArray()
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        http.start()
    }

    private fun point(text: String) = text.split(",").let { LatLng(it[0].toDouble(), it[1].toDouble()) }
    private fun metres(a: LatLng, b: LatLng) = FloatArray(1).also { android.location.Location.distanceBetween(a.lat, a.lng, b.lat, b.lng, it) }[0].toLong()
    private fun nearest(at: LatLng) = places.minByOrNull { metres(at, LatLng(it.lat, it.lng)) }
    private fun found(p: Place?) = if (p == null) mapOf("status" to "ZERO_RESULTS", "results" to emptyList<Any>()) else
        mapOf("status" to "OK", "results" to listOf(mapOf("place_id" to p.placeId, "formatted_address" to p.address, "geometry" to geometry(p))))
    private fun geometry(p: Place) = mapOf("location" to mapOf("lat" to p.lat, "lng" to p.lng))
    private fun latLng(p: LatLng) = mapOf("lat" to p.lat, "lng" to p.lng)

    private fun answer(path: String, q: Map<String, String>): Any = when (path) {
        "geocode/json" -> found(q["latlng"]?.let { nearest(point(it)) } ?: places.find { it.placeId == q["place_id"] })
        "directions/json" -> {
            // Waypoints keep their given order and the "optimize:" entry is only dropped, unlike
            // Google, which may reorder waypoints when asked to optimize.
            val stops = listOf(q["origin"]!!) + q["waypoints"].orEmpty().split("|").filter { it.isNotEmpty() && !it.startsWith("optimize:") } + q["destination"]!!
            val points = stops.map(::point)
            // Each leg's text is always whole metres such as "1234 m", where Google writes larger
            // distances in kilometres.
            val legs = points.zipWithNext { a, b -> mapOf("distance" to mapOf("value" to metres(a, b), "text" to "${metres(a, b)} m"),
                "start_location" to latLng(a), "end_location" to latLng(b)) }
            mapOf("status" to "OK", "routes" to listOf(mapOf("legs" to legs, "overview_polyline" to mapOf("points" to EncodedPolyline(points).encodedPath),
                "bounds" to mapOf("southwest" to latLng(LatLng(points.minOf { it.lat }, points.minOf { it.lng })),
                    "northeast" to latLng(LatLng(points.maxOf { it.lat }, points.maxOf { it.lng }))))))
        }
        "place/autocomplete/json" -> {
            val near = q["location"]?.let(::point)
            val hits = places.filter { "${it.name}, ${it.address}".contains(q["input"].orEmpty(), ignoreCase = true) }
                .sortedBy { near?.let { at -> metres(at, LatLng(it.lat, it.lng)) } ?: 0 }
            mapOf("status" to if (hits.isEmpty()) "ZERO_RESULTS" else "OK",
                "predictions" to hits.map { mapOf("place_id" to it.placeId, "description" to "${it.name}, ${it.address}") })
        }
        "place/details/json" -> places.find { it.placeId == (q["placeid"] ?: q["place_id"]) }?.let {
            mapOf("status" to "OK", "result" to mapOf("place_id" to it.placeId, "name" to it.name, "formatted_address" to it.address,
                "vicinity" to it.vicinity, "geometry" to geometry(it)))
        } ?: mapOf("status" to "NOT_FOUND", "error_message" to "No place has the id ${q["placeid"] ?: q["place_id"]}.")
        else -> mapOf("status" to "INVALID_REQUEST")
    }

    override fun close() = http.stop(0)
}

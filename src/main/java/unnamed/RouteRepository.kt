package unnamed

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.DirectionsApi
import com.google.maps.GeoApiContext
import com.google.maps.GeocodingApi
import com.google.maps.PlaceAutocompleteRequest
import com.google.maps.PlacesApi
import com.google.maps.errors.ApiException
import com.google.maps.errors.OverDailyLimitException
import com.google.maps.errors.OverQueryLimitException
import com.google.maps.errors.RequestDeniedException
import com.google.maps.model.TravelMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** What the route and places service answers. */
open class RouteResult

/** A route: its length in metres, its encoded overview path and the box around it. */
class RouteInfo(val distance: Double, val overview_polyline: String, val bounds: LatLngBounds) : RouteResult()

/** A place found by reverse geocoding or by its id; null when the service knew none. */
class DetailResult(val searchDetail: StopLocation?) : RouteResult()

class AutocompleteResult(val autocompleteList: ArrayList<AutocompleteItem>) : RouteResult()

/**
 * A failed call. code 1: the service refused the app (key denied, quota spent, no key), so the
 * session is dropped; 2: the service's own error, in error; 3: the service was not reached.
 */
class ErrorResult(val code: Int, val error: String?) : RouteResult()

typealias RouteDistanceResult = RouteInfo
typealias RouteFound = DetailResult
typealias RouteError = ErrorResult
typealias AutocompleteItem = PlaceSuggestion

/**
 * Routes and places over Google's web services (directions, geocoding, place autocomplete and
 * details), at the maps server URL and with the key that the local store holds.
 */
class RouteRepository(private val settings: Repository) {
    /** Origin to points[0], through the rest of points; mode is a travel mode's name ("driving"). */
    suspend fun getDirections(origin: String?, points: Array<out String?>, optimize: Boolean, mode: String?) = call {
        val request = DirectionsApi.newRequest(service()).origin(origin).destination(points[0])
            .waypoints(*points.drop(1).toTypedArray()).optimizeWaypoints(optimize)
        TravelMode.entries.find { it.toString() == mode?.lowercase() }?.let(request::mode)
        val route = request.await().routes.first()
        RouteInfo(route.legs.sumOf { it.distance.inMeters }.toDouble(), route.overviewPolyline.encodedPath,
            LatLngBounds(LatLng(route.bounds.southwest.lat, route.bounds.southwest.lng), LatLng(route.bounds.northeast.lat, route.bounds.northeast.lng)))
    }

    /** The address at "lat,lng". */
    suspend fun reverseGeocode(latLng: String) = call {
        val (lat, lng) = latLng.split(",").map { it.trim().toDouble() }
        DetailResult(GeocodingApi.reverseGeocode(service(), com.google.maps.model.LatLng(lat, lng)).await().firstOrNull()?.let {
            place(it.formattedAddress, null, it.geometry.location)
        })
    }

    suspend fun getPlaceDetail(placeId: String, token: String) = call {
        val detail = PlacesApi.placeDetails(service(), placeId, PlaceAutocompleteRequest.SessionToken(token)).await()
        DetailResult(place(detail.formattedAddress, detail.vicinity, detail.geometry.location))
    }

    /** The place's address from the geocoder, for when the place details give none of their own. */
    suspend fun getPlaceDetailFallback(placeId: String, token: String) = call {
        DetailResult(GeocodingApi.newRequest(service()).place(placeId).await().firstOrNull()?.let {
            place(it.formattedAddress, null, it.geometry.location)
        })
    }

    /** Places matching text, near "lat,lng". */
    suspend fun getAutocomplete(text: String, token: String, near: String) = call {
        val (lat, lng) = near.split(",").map { it.trim().toDouble() }
        val predictions = PlacesApi.placeAutocomplete(service(), text, PlaceAutocompleteRequest.SessionToken(token))
            .location(com.google.maps.model.LatLng(lat, lng)).await()
        AutocompleteResult(predictions.mapTo(ArrayList()) { PlaceSuggestion(it.placeId, it.description) })
    }

    private fun place(address: String?, vicinity: String?, at: com.google.maps.model.LatLng) = StopLocation().also {
        it.address = address
        it.vicinity = vicinity
        it.geo = doubleArrayOf(at.lng, at.lat)
    }

    private suspend fun call(block: () -> RouteResult): RouteResult = withContext(Dispatchers.IO) {
        try {
            block()
        } catch (e: Exception) {
            when (e) {
                is RequestDeniedException, is OverQueryLimitException, is OverDailyLimitException, is IllegalStateException -> ErrorResult(1, e.message)
                is ApiException -> ErrorResult(2, e.message)
                else -> ErrorResult(3, e.message)
            }
        }
    }

    private fun service() = synchronized(RouteRepository) {
        service ?: GeoApiContext.Builder().baseUrlOverride(settings.setting<String>("mapUrl"))
            .apiKey(settings.setting<String>("googleKey")).disableRetries().build().also { service = it }
    }

    companion object {
        /** The one connection to the web services, built from the settings on first use. */
        private var service: GeoApiContext? = null

        /** Drops the connection, so the next call builds it again from the current settings. */
        fun refresh() = synchronized(RouteRepository) {
            service?.shutdown()
            service = null
        }
    }
}

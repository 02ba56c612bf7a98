package unnamed

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import javax.inject.Inject

/**
 * The trip detail screen's view model: the trip and its books, accept and start on the dispatch
 * server, the route of one side, whom to call, and the fleet's settings, over the repository.
 */
class TripDetailPresenter @Inject constructor() : BooksViewModelContext() {
    /** Whom a call goes to: the customer of a stop, or support when the fleet says so. */
    class ContactInfo(var phone: String?, val name: String?, val description: String?)

    val tripData = MutableLiveData<TripData>()
    val acceptResult = MutableLiveData<TripData>()
    val acceptError = MutableLiveData<ErrorResponse>()
    val startTripResult = MutableLiveData<TripStatus>()
    val startTripError = MutableLiveData<ErrorResponse>()
    val route = MutableLiveData<RouteInfo>()
    val contactInfo = MutableLiveData<ContactInfo>()
    val phones = MutableLiveData<ArrayList<String>>()

    private val fleet get() = repository.getFleetSetting()
    private val support get() = repository.getSupportInfo()

    /** Runs [call], posting its value to [result] or its refusal to [error] (an empty code when the server gave none). */
    private fun <T> request(result: MutableLiveData<T>, error: MutableLiveData<ErrorResponse>?, call: suspend () -> T) {
        showLoading()
        ViewUtils.launchRequest(viewModelScope, call, {
            hideLoading()
            error?.value = (it as? ServerException)?.error ?: ErrorResponse()
        }) {
            hideLoading()
            result.value = it
        }
    }

    /** The trip and its books are kept in the local store, where the pages and the map read the books. */
    private fun store(trip: TripData) = trip.also {
        repository.saveTrip(it)
        it.bookings?.forEach(repository::saveBook)
    }

    fun loadTrip(tripId: String) = request(tripData, null) { store(repository.getTripDetail(tripId)) }

    fun acceptTrip(tripId: String) = request(acceptResult, acceptError) { store(repository.acceptTrip(hashMapOf("tripId" to tripId))) }

    fun startTrip(tripId: String) = request(startTripResult, startTripError) { repository.startTripIntercity(JSONObject().put("tripId", tripId)) }

    fun getBooks(tripId: String) = repository.getBookTrips(tripId)

    /** The route from [origin] to waypoints[0] through the rest, in the driver's travel mode; a failed one draws none. */
    fun requestRoute(context: Context, origin: String, waypoints: Array<String>) = viewModelScope.launch {
        (routeRepository(context).getDirections(origin, waypoints, true, repository.latestVersion) as? RouteInfo)?.let(route::setValue)
    }

    /** Calls the customer of [book]'s stop at [address], through what the screen decides from [contactInfo]. */
    fun call(book: Book, address: String?) {
        contactInfo.value = ContactInfo(book.psgPhone, book.psgName, address)
    }

    fun loadPhones() {
        phones.value = fleet?.maskedPhones ?: ArrayList()
    }

    fun getMapType() = fleet?.mapType ?: 0
    fun getDistanceUnit() = fleet?.distanceUnit ?: "km"
    fun getTimeFormat() = fleet?.timeFormat ?: "dd/MM/yyyy HH:mm"
    fun isShowTotalWithoutPromo() = fleet?.showTotalWithoutPromo == true
    fun isFaceMaskRequired() = repository.isFaceMaskRequired()
    fun canCallCustomer() = fleet?.callCustomer == true
    fun getContactOptions() = fleet?.contactOptions.orEmpty()
    fun hasContactOptions() = getContactOptions().isNotEmpty()
    fun getSupportPhone() = support?.phone
    fun getSupportName() = support?.name
    fun getSupportOptions() = support?.options.orEmpty()
    fun hasSupportOptions() = getSupportOptions().isNotEmpty()

    /** The balance needed to accept, in the trip's currency. */
    fun getWarningAmount() = CurrencyFormatter.format(tripData.value?.currencyISO, fleet?.warningAmount ?: 0.0)
}

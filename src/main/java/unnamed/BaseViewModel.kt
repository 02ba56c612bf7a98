package unnamed

import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.qupworld.pegasusdriver.R
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * The booking view models' base: the data repository, the route service, the loading and error
 * events the screens observe, and the stop-point rules.
 */
open class BooksViewModelContext : ViewModel() {
    @Inject lateinit var repository: Repository

    /** True while a request runs. */
    val loading = MutableLiveData<Boolean>()

    /** A failed request: the message's string id. */
    val error = SingleLiveEvent<Int>()

    private var routes: RouteRepository? = null
    private var firstLaunch = true

    fun repository() = repository

    fun getPreferences() = repository

    fun routeRepository(context: Context) = routes ?: RouteRepository(repository).also { routes = it }

    fun setRouteRepository(repository: RouteRepository?) {
        routes = repository
    }

    /** Rebuilds the connection to the route service from the current settings. */
    fun refreshRouteService() = RouteRepository.refresh()

    /** Whether this view model has not been attached to a screen yet. */
    open fun isFirstLaunch() = firstLaunch

    fun setFirstLaunch(first: Boolean) {
        firstLaunch = first
    }

    open fun attach(context: Context) {}

    fun showLoading() = loading.postValue(true)

    fun hideLoading() = loading.postValue(false)

    fun showError() {
        hideLoading()
        error.postValue(R.string.error_default)
    }

    fun handleError(error: Throwable) {
        error.printStackTrace()
        showError()
    }

    /** The stop's address, only the text before its first comma when the address format is 1. */
    fun getDisplayAddress(location: GeoLocation): String {
        val address = location.address ?: return location.latLngString.orEmpty()
        return if (repository.getAddressFormat() == 1) address.substringBefore(",") else address
    }

    /** Gives the point of the same order in points the status of point. */
    fun updatePoint(points: List<BookingPoint>, point: BookingPoint) {
        points.filter { it.order == point.order }.forEach { it.status = point.status }
    }

    /** Whether the drop-off now made is the last: at most one point is not dropped off yet. */
    fun hasMultiplePoints(points: List<BookingPoint>) = points.count { it.status != "droppedOff" } <= 1

    /** Whether the pick-up now made is the first: no point has been picked up yet. */
    fun isFirstPoint(points: List<BookingPoint>) = points.none { it.status == "engaged" }
}

/** The base of the view models that the factory builds with the application and the repository. */
open class BaseViewModel(application: Application, repository: Repository) : BooksViewModelContext() {
    val context: Context = application
    private val arrivalStatus = SingleLiveEvent<Pair<String, Int?>>()

    /** A drop-off offer the server took: the book, and whether it was sent with the road distance. */
    val offerResult = SingleLiveEvent<Pair<Book, Boolean>>()

    init {
        this.repository = repository
    }

    fun getArrivalStatus() = arrivalStatus

    fun handleOffer(direction: Boolean, result: ApiResponse, book: Book) {
        hideLoading()
        if (result.returnCode == 200) offerResult.value = book to direction else showError()
    }

    /** Tells the server whether the driver keeps (retain) or lets go of the book's offer, from where. */
    fun notifyOffer(bookId: String, retain: Boolean, location: Location?) {
        val body = JSONObject().put("bookId", bookId).put("retain", retain)
        location?.let { body.put("geo", JSONArray(listOf(it.longitude, it.latitude))) }
        ViewUtils.launchRequest(viewModelScope, { repository.notifyOffer(body) })
    }

    /** Cancels the book on the server and, once it agreed, here. */
    fun cancelBooking(bookId: String, callback: (Any) -> Unit) = request({ repository.cancelBooking(JSONObject().put("bookId", bookId)) }) {
        if (it.returnCode == 200) repository.deleteBookById(bookId)
        callback(it)
    }

    fun paymentCart(paymentType: Int, bookIds: List<String>, pointId: Long, callback: (Any) -> Unit) = request({
        repository.paymentCart(JSONObject().put("paymentType", paymentType).put("bookIds", JSONArray(bookIds)).put("pointId", pointId))
    }, callback)

    fun confirmBooking(bookId: String, callback: (ApiResponse) -> Unit) =
        request({ repository.confirmBooking(JSONObject().put("bookId", bookId)) }, callback)

    /** Sends the book's GPS track to the report service. */
    fun dispatchTrackGps(start: String?, end: String?, locations: List<Location>?, distance: Double, bookId: String) =
        RemoteLogger.log(javaClass.simpleName, "TrackingLog", JSONObject().put("bookId", bookId).put("startLocation", start)
            .put("endLocation", end).put("distance", distance).put("gps", locations?.joinToString("; ") { "${it.latitude},${it.longitude}" }))

    fun handleError(bookId: String) = showError()

    private fun <T> request(request: suspend () -> T, callback: (T) -> Unit) = viewModelScope.launch {
        ViewUtils.performSafeRequest(request)?.let(callback) ?: showError()
    }
}

/** A LiveData that hands each value to one observer once (a navigation or message event). */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) =
        super.observe(owner) { if (pending.compareAndSet(true, false)) observer.onChanged(it) }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    /** Fires the event without a value. */
    fun call() {
        value = null
    }
}

/** A LiveData that holds null. */
object AbsentLiveData {
    fun <T> create(): LiveData<T> = MutableLiveData<T>().apply { postValue(null) }
}

/** Sends a named event with its data to the report service (POST /api/report/add) at the store's report server. */
object RemoteLogger {
    lateinit var repository: DataRepository

    fun log(tag: String, event: String, data: JSONObject) {
        val body = JsonObject().apply {
            addProperty("tag", tag)
            addProperty("event", event)
            add("data", JsonParser.parseString(data.toString()))
        }
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                ApiClientFactory.instance.createService(repository.serverReport, ApiClientFactory.ReportService::class.java).addReport(body)
            }
        }
    }
}

object RequestParams {
    fun fleetInfo(fleetId: String, vehicleType: String, corporateId: String?): JSONObject =
        JSONObject().put("fleetId", fleetId).put("vehicleType", vehicleType).put("corporateId", corporateId)
}

/** A drop-off offer as the server takes it: the car's position as geo [longitude, latitude]. */
class BookingDropRequest(val direction: Boolean, val geo: DoubleArray, val destination: BookingPoint, val carType: String,
                         val deliveryInfo: DeliveryInfo?, val distance: Double, val orderServiceId: String?) {
    class Builder(private val direction: Boolean, private val carPos: Location, private val destination: BookingPoint,
                  private val carType: String, private val deliveryInfo: DeliveryInfo?, private val distance: Double,
                  private val orderServiceId: String?) {
        fun build() = BookingDropRequest(direction, doubleArrayOf(carPos.longitude, carPos.latitude), destination, carType,
            deliveryInfo, distance, orderServiceId)
    }
}

/** Tells the app's screens that the book changed: a broadcast within the app with the book. */
fun Context.appendActivity(book: Book?) =
    sendBroadcast(Intent(ACTION_BOOK_UPDATED).setPackage(packageName).putExtra("book", book))

const val ACTION_BOOK_UPDATED = "unnamed.BOOK_UPDATED"

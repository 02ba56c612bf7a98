/*
 * Drives a driver's bookings through arrival, pickup, drop-off, delivery and no-show. Each step
 * builds a JSON payload from the device location, sends it through the repository on an IO
 * coroutine, and writes accepted changes into the local store. Results reach the screen as
 * one-shot events: bookStatus carries a book id with a status code, arrivalStatus a recipient's
 * order, messageEvent a text or a negative code, and errorMessage a string resource. After a
 * timeout or an unexpected return code, most steps call checkStatus, which refetches the book and
 * either saves it or removes it with a message. attach must run before the drop-off, route and
 * status-check paths, because they read the stored application context.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.liveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qupworld.pegasusdriver.R
import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeoutException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Scoped as a singleton, so the in-memory receipts, the reload flag and the stored job are shared
 * by every screen that injects this model.
 */
@Singleton
class BookingViewModel @Inject constructor(
) : BooksViewModelContext() {
    /**
     * Set by storeReceipt, cleared by updateReceipt, and read and cleared once by consumeFlag.
     */
    private var reloadPending = false

    /**
     * Holds the application context from attach, which route lookups and check-status messages
     * use; being lateinit, it throws if read before attach has run.
     */
    @SuppressLint("StaticFieldLeak")
    private lateinit var context: Context
    /**
     * Keeps only the most recently launched drop or route coroutine, so onCleared can cancel that
     * one; earlier launches and every launchRequest call are not tracked here.
     */
    private var job: Job? = null
    /**
     * Emits (bookId, status code) after a step succeeds: 3 for arrived or a no-show countdown, 4
     * for picked up or an extra stop dropped, 5 for dropped off, 9 for no-show, 15 for a food or
     * mart arrival at status 18, and -1 or -2 after checkStatus keeps a refreshed book.
     */
    val bookStatus = SingleLiveEvent<Pair<String, Int>>()
    /**
     * Carries either a localized text from applyCheckStatus or an Int code: -1 when dropOff has no
     * location, -2 when a status check removed the book.
     */
    val messageEvent = SingleLiveEvent<Any>()
    /**
     * Carries a string resource id; set when the server refuses a no-show with code 2.
     */
    val errorMessage = SingleLiveEvent<Int>()
    /**
     * Set to true by updateReceipt and reset to false by consumeFlag.
     */
    val ticketReady = SingleLiveEvent<Boolean>()
    /**
     * Emits (bookId, recipient order) after an arrive, collect or deliver succeeds for a delivery
     * recipient; the order may be null.
     */
    val arrivalStatus = SingleLiveEvent<Pair<String, Int?>>()
    val routeResult = SingleLiveEvent<RouteDistanceResult>()
    /**
     * In-memory receipts keyed by book id, filled by storeReceipt and updateReceipt and read only
     * by getReceiptCached. getReceipt does not read this map; it reads the repository's stored
     * receipts.
     */
    private var receipts: HashMap<String, Ticket> = HashMap()

    /**
     * A null trip yields an empty list without touching the repository; otherwise the trip's
     * tripId must be non-null or the !! throws.
     */
    fun getTripBooks(trip: TripDetailsResponse?): List<Booking> {
        if (trip == null) {
            return ArrayList()
        }
        return repository().getTripsBy(trip.tripId!!, trip.status)
    }

    fun isAutoAssign(): Boolean {
        return repository().isAutoAssign()
    }

    /**
     * tripId is force-unwrapped, so a null id throws here rather than giving an empty list as
     * getTripBooks does.
     */
    fun getBooksByTrip(tripId: String?, status: TripData.Status): List<Booking> {
        return repository().getTripsByStatus(tripId!!, status)
    }

    fun isRouteShown(): Boolean {
        return repository().isRouteShown()
    }

    fun isCallEnabled(): Boolean {
        return repository().isCallEnabled()
    }

    fun isGpsOn(): Boolean {
        return repository().isGpsOn()
    }

    val isOffline: Boolean get() {
        return repository().isOffline()
    }

    /**
     * Each read of this property builds a new LiveData that fetches again. A failed request (null
     * response) and any returnCode other than 200 both emit null.
     */
    val contacts: LiveData<List<Contact>?> get() = liveData {
        val response = ViewUtils.performSafeRequest { repository().getContacts() }
        if (response?.returnCode != 200) {
            emit(null)
        } else {
            emit(response.response)
        }
    }

    fun isTracking(): Boolean {
        return repository().isLocationTrackingEnabled()
    }

    /** The police number that the SOS dialog dials: the SOS number stored for the driver's place (getLocationInfo), "" without one. */
    val policeNumber: String get() {
        return repository().getPhoneNumber().orEmpty()
    }

    fun isOptionEnabled(option: String?): Boolean {
        return repository().isFeatureEnabled(option)
    }

    fun isOnline(): Boolean {
        return repository().isOnline()
    }

    fun isDutyOn(): Boolean {
        return repository().isBookedIn()
    }

    val isPaymentEnabled: Boolean get() {
        return repository().isPaymentEnabled()
    }

    /**
     * Emits the fleet response as it comes, or null when the request fails.
     */
    fun getFleetVehicles(
        fleetId: String,
        vehicleType: String,
        corporateId: String?
    ): LiveData<FleetResponse?> = liveData {
        val response = ViewUtils.performSafeRequest {
            repository().getFleetInfo(RequestParams.fleetInfo(fleetId, vehicleType, corporateId))
        }
        emit(response)
    }

    fun requestNoShowCountdown(
        bookId: String,
        tripId: String?,
        location: Location
    ) {
        val jsonObj = JSONObject()
        jsonObj.put("bookId", bookId)
        // org.json's put with a null value leaves the key out, so a book without a tripId simply
        // sends no tripId.
        jsonObj.put("tripId", tripId)

        // geo is sent as [longitude, latitude], in that order.
        val loc = JSONArray()
        loc.put(location.longitude)
        loc.put(location.latitude)
        jsonObj.put("geo", loc)

        showLoading()
        ViewUtils.launchRequest<BookingActionResult>(
            coroutineScope = CoroutineScope(Dispatchers.IO),
            request = { repository().noShowCountDown(jsonObj) },
            onSuccess = { it ->
                hideLoading()
                if (it.returnCode == 1) {
                    // Only returnCode 1 changes the book: the server's no-show countdown duration
                    // is stored with both flags true, then status 3 is announced. Any other code
                    // or an error only hides the loading.
                    repository().updateBookStatus(
                        bookId,
                        true,
                        it.durationCountdownNoshow,
                        true
                    )
                    bookStatus.value = Pair(bookId, 3)
                }
            },
            onError = { hideLoading() }
        )
    }

    val driverToken: String get() {
        return repository().getAccessToken().orEmpty()
    }

    /**
     * Sends one remote log entry for a finished drop, holding the start and end points, the tour
     * distance and a trace of the recorded fixes; it returns silently if the book is no longer
     * stored.
     */
    private fun sendTrackingLog(
        start: String?,
        end: String?,
        locations: List<Location>?,
        distance: Double,
        bookId: String?
    ) {
        try {
            val book = repository().getBookById(bookId) ?: return
            val builder = StringBuilder()
            // Uses a fixed US locale, so the digits and the zone offset keep one format on every
            // device.
            val timestamp = "GPS Tracking : " +
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(Date())
            // Each fix becomes one segment, e.g. lat 1.5, lng 2.5, time 1000, accuracy 4.0,
            // provider gps, altitude 0.0 gives "1.5,2.5| Age 1000| Accuracy 4.0| Provider gps|
            // Altitude 0.0; ". A null or empty list sends an empty trace.
            if (locations != null && locations.isNotEmpty()) {
                for (location in locations) {
                    builder.append(location.latitude)
                    builder.append(",")
                    builder.append(location.longitude)
                    builder.append("| Age ")
                    builder.append(location.time)
                    builder.append("| Accuracy ")
                    builder.append(location.accuracy)
                    builder.append("| Provider ")
                    builder.append(location.provider)
                    builder.append("| Altitude ")
                    builder.append(location.altitude)
                    builder.append("; ")
                }
            }
            val jsonObj = JSONObject()
            // A JSONException here still lets the partly filled object be logged below. A null
            // pickup instead throws a NullPointerException, which only the outer catch stops, so
            // nothing is logged.
            try {
                jsonObj.put("userId", repository().getUserId())
                jsonObj.put("bookId", book.bookId)
                jsonObj.put("distance", distance)
                jsonObj.put("reversion", 101517)
                jsonObj.put("fromAddress", book.pickup!!.address)
                jsonObj.put("startLocation", start)
                jsonObj.put("endLocation", end)
                jsonObj.put("ws", timestamp)
                jsonObj.put("gps", builder)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            RemoteLogger.log("BookViewModel", "TrackingLog", jsonObj)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getPendingCount(): Int {
        return repository().getPendingCount()
    }

    /**
     * Unlike requestNoShowCountdown, this accepts a null location and then leaves geo out.
     */
    fun requestNoShow(
        bookId: String,
        tripId: String?,
        location: Location?
    ) {
        val jsonObj = JSONObject()
        jsonObj.put("bookId", bookId)
        jsonObj.put("tripId", tripId)
        val loc = JSONArray()

        location?.let {
            loc.put(it.longitude)
            loc.put(it.latitude)
            jsonObj.put("geo", loc)
        }

        showLoading()

        // handleNoShowResponse interprets the return code. A timeout leads to checkStatus, which
        // refetches the book and settles local state; any other error shows the error.
        ViewUtils.launchRequest<NoShowResponse>(
            coroutineScope = CoroutineScope(Dispatchers.IO),
            request = { repository().noShow(jsonObj) },
            onSuccess = { response ->
                handleNoShowResponse(bookId, tripId, response)
            },
            onError = { error ->
                if (error is TimeoutException) {
                    checkStatus(bookId)
                } else {
                    showError()
                }
            }
        )
    }

    /**
     * Empty string when no vehicle is stored or the vehicle has no id.
     */
    val vehicleId: String get() {
        return repository().getVehicle()?.vehicleId.orEmpty()
    }

    /**
     * Fire-and-forget: no loading is shown and the result is ignored. Null arguments, including
     * the defaulted clientSecret, url and type, are left out of the payload by org.json's put.
     */
    fun sendPaymentResult(
        bookId: String?,
        psgId: String?,
        errorCode: Int,
        totalAmount: String?,
        preAuthAmount: String?,
        clientSecret: String? = null,
        url: String? = null,
        type: String? = null
    ) {
        val queries = JSONObject()
        queries.put("bookId", bookId)
        queries.put("psgId", psgId)
        queries.put("errorCode", errorCode)
        queries.put("totalAmount", totalAmount)
        queries.put("preAuthAmount", preAuthAmount)
        queries.put("clientSecret", clientSecret)
        queries.put("url", url)
        queries.put("type", type)

        ViewUtils.launchRequest(
            coroutineScope = CoroutineScope(Dispatchers.IO),
            request = {
                repository().sendPaymentInfo(queries)
            }
        )
    }

    private fun findUrlHint(rules: CategoryRules?): String? {
        rules?.categories?.forEach { category ->
            val item = category.items?.firstOrNull {
                (it.rules?.fieldKey == "cashOnPickup" || it.rules?.fieldKey == "cashOnDelivery")
            }

            if (item != null) {
                return item.rules?.urlHint
            }
        }
        return null
    }

    fun getBookDistance(bookId: String?): Double {
        return repository().getTariff(bookId)
    }

    /**
     * Final drop-off path chosen by dropOff. It resolves the drop point, measures the
     * pickup-to-drop route, stores the point on the book, and hands off to dispatchDropOff. It
     * reads context, so attach must have run.
     */
    fun processDrop(
        bookId: String?,
        location: Location,
        book: Booking
    ) {
        showLoading()
        job = CoroutineScope(Dispatchers.IO).launch {
            // If reverse geocoding fails or gives no searchDetail, a bare point with geo
            // [longitude, latitude] is used; dispatchDropOff adds geoGps later.
            val mDp = routeRepository(context)
                .reverseGeocode("${location.latitude},${location.longitude}")
                .let { it as? RouteFound }
                ?.searchDetail ?: GeoLocation().apply { geo = doubleArrayOf(location.longitude, location.latitude) }

            val extraDestination = book.extraDestination
            // With an extra destination, the route runs to the drop point and then to the first
            // extra stop, e.g. [drop, extra0]; only index 0 is used.
            val doPoints = if (extraDestination != null && extraDestination.isNotEmpty()) {
                arrayOf(mDp.latLngString, extraDestination[0].latLngString)
            } else {
                arrayOf(mDp.latLngString)
            }

            // pickup is force-unwrapped, so a book without one throws inside the coroutine.
            val mPickLoc = book.pickup!!
            // Any result other than RouteDistanceResult counts as a distance of 0.0, and the drop
            // still goes ahead.
            val routeDistance = routeRepository(context)
                .getDirections(mPickLoc.latLngString, doPoints, true, repository().latestVersion)
                .let { (it as? RouteDistanceResult)?.distance ?: 0.0 }

            // bookId is force-unwrapped. The drop point is saved locally before the server has
            // accepted the drop.
            repository().updateBookExtra(bookId!!, mDp)
            dispatchDropOff(book, routeDistance, location, mPickLoc, mDp)
        }
    }

    fun getServices(): List<PaymentInfo> {
        return repository().getTripList()
    }

    /**
     * Drop at the first extra destination: resolve the point and send it through
     * dispatchDropOffExtra, with no route distance.
     */
    fun processDropExtra(bookId: String?, location: Location) {
        showLoading()
        job = CoroutineScope(Dispatchers.IO).launch {
            val mDp = routeRepository(context)
                .reverseGeocode("${location.latitude},${location.longitude}")
                .let { it as? RouteFound }
                ?.searchDetail ?: GeoLocation().apply {
                geo = doubleArrayOf(location.longitude, location.latitude)
                geoGps = doubleArrayOf(location.longitude, location.latitude)
            }
            dispatchDropOffExtra(bookId, mDp)
        }
    }

    fun setDriverStatus(status: Int) {
        repository().setStatus(status)
    }

    /**
     * Reads the repository's saved receipt, not the in-memory receipts map.
     */
    fun getReceipt(bookId: String): Ticket? {
        return repository().getBookReceipt(bookId)
    }

    fun getServiceSetting(key: String?): AppConfig.ServiceSetting? {
        return repository().getServiceSetting(key)
    }

    /**
     * Reports arrival at a pickup or at a delivery recipient, then updates local state by the
     * book's kind: food or mart orders, plain books, or per-recipient arrivals.
     */
    fun callArrived(
        book: Booking,
        location: Location,
        recipient: DeliveryInfo.DeliveryRecipient?,
        client: String
    ) {
        val bookId = book.bookId!!
        val tripId = book.tripId
        updateDriverLocation(bookId, location)
        val jsonObj = JSONObject()
        // Suffixing the current epoch milliseconds makes each chatId distinct, e.g. book B1 at
        // 5000 ms gives chat-B1-5000.
        val chatId = "chat-" + bookId + "-" + System.currentTimeMillis()
        jsonObj.put("bookId", bookId)
        jsonObj.put("tripId", tripId)
        jsonObj.put("chatId", chatId)
        jsonObj.put("client", client)
        // order is left out when there is no recipient or the recipient has no order.
        jsonObj.put("order", recipient?.order)
        val loc = JSONArray()
        loc.put(location.longitude)
        loc.put(location.latitude)
        jsonObj.put("geo", loc)
        showLoading()
        ViewUtils.launchRequest<BookingActionResult>(
            coroutineScope = CoroutineScope(Dispatchers.IO),
            request = { repository().arriveBooking(jsonObj) },
            onSuccess = { response ->
                hideLoading()
                if (response.returnCode == 1) {
                    // A food or mart book at status 18 moves to priority 15 and announces status
                    // 15; at any other status only the matching recipient is marked arrived.
                    if (book.isFoodOrMart) {
                        if (book.status == 18) {
                            repository().setBookPriority(bookId, 15)
                            bookStatus.value = Pair(bookId, 15)
                        } else {
                            // Matching is by order, so a null recipient matches every recipient
                            // whose order is also null.
                            book.deliveryInfo?.recipients?.forEach {
                                if (it.order == recipient?.order) {
                                    it.status = "arrived"
                                }
                            }
                            repository().updateBookDetails(bookId, book.deliveryInfo)
                            arrivalStatus.value = Pair(bookId, recipient?.order)
                        }
                    } else if (recipient?.status.isNullOrEmpty()) {
                        // A recipient without a status, or no recipient at all, takes the
                        // whole-book path. The second and fourth arguments are tripId-empty and
                        // its negation; e.g. tripId "T1" passes false and true. Status 3 is then
                        // announced.
                        repository().updateBookStatus(
                            bookId,
                            tripId.isNullOrEmpty(),
                            response.durationCountdownNoshow,
                            !tripId.isNullOrEmpty()
                        )
                        bookStatus.value = Pair(bookId, 3)
                    } else {
                        // Otherwise this is a per-recipient arrival: mark that recipient arrived,
                        // save the delivery info and announce the order through arrivalStatus.
                        book.deliveryInfo?.recipients?.forEach {
                            if (it.order == recipient?.order) {
                                it.status = "arrived"
                            }
                        }
                        repository().updateBookDetails(bookId, book.deliveryInfo)
                        arrivalStatus.value = Pair(bookId, recipient?.order)
                    }
                }
            },
            onError = { showError() }
        )
    }

    fun getPendingTasks(): List<CurrencyAmount> {
        return repository().getBookingList()
    }

    /**
     * Fire-and-forget, with no loading and no handling of the result.
     */
    fun sendSms(bookId: String) {
        val queries = HashMap<String, Any>()
        queries["bookId"] = bookId

        ViewUtils.launchRequest(
            coroutineScope = CoroutineScope(Dispatchers.IO),
            request = {
                repository().sendSms(queries)
            }
        )
    }

    /**
     * Arrival at one pickup point of a multi-point book. On returnCode 1 the point is marked
     * arrived, merged into puPoints by updatePoint, the whole book is saved, and status 3 is
     * announced. Any other code only hides the loading.
     */
    fun notifyChauffeurArrived(
        book: Booking,
        location: Location,
        arriving: BookingPoint
    ) {
        val id = book.bookId!!
        updateDriverLocation(id, location)

        val params = JSONObject()
        params.put("bookId", id)
        params.put("order", arriving.order)
        val loc = JSONArray()
        loc.put(location.longitude)
        loc.put(location.latitude)
        params.put("geo", loc)
        ViewUtils.launchRequest<BookingActionResult>(
            coroutineScope = CoroutineScope(Dispatchers.IO),
            request = { repository().arriveBooking(params) },
            onSuccess = {
                hideLoading()
                if (it.returnCode == 1) {
                    arriving.status = "arrived"
                    book.puPoints?.let { points -> updatePoint(points, arriving) }
                    repository().saveBook(book)
                    bookStatus.value = Pair(id, 3)
                }
            },
            onError = { showError() }
        )
    }

    /**
     * Emits null when the request fails.
     */
    fun getMenuData(
        menuData: DeliveryInfo.Menu,
        currencyISO: String
    ): LiveData<MenuData?> = liveData {
        emit(ViewUtils.performSafeRequest { repository().getMenuData(menuData, currencyISO) })
    }

    fun setArrivalTime(bookId: String, time: Long) {
        repository().updateBookTimestamp(bookId, time)
    }

    /**
     * Drop at one point of a multi-point book. It can run twice: first with distanceReady false,
     * then from scheduleDrop with the measured route distance.
     */
    fun sendDropOff(
        book: Booking,
        location: Location,
        point: BookingPoint,
        distanceReady: Boolean = false,
        distance: Double = 0.0
    ) {
        val bookId = book.bookId!!
        val mLoc = JSONArray().put(location.longitude).put(location.latitude)
        val jsonObj = JSONObject()
        jsonObj.put("geo", mLoc)
        jsonObj.put("bookId", bookId)
        jsonObj.put("order", point.order)
        val mListDo = book.doPoints
        // hasMultiplePoints decides whether this drop closes the book. Only then are the tour and
        // route distances sent, the book moved to status 5, and a receipt expected.
        val lastDrop = mListDo != null && hasMultiplePoints(mListDo)
        val mRouteTrip = repository().getRouteTrip(bookId)
        if (lastDrop) {
            jsonObj.put("distanceTour", mRouteTrip.distance)
            jsonObj.put("distanceGG", distance)
        }
        // Loading is shown only on the first pass, so the second pass from scheduleDrop does not
        // show it again.
        if (!distanceReady) {
            showLoading()
        }
        // the last drop needs the route distance first; scheduleDrop calls back with it
        if (lastDrop && !distanceReady) {
            // The payload built above is discarded here; the second call rebuilds it with the real
            // distanceGG.
            scheduleDrop(book, location, point)
            return
        }
        ViewUtils.launchRequest<DropOffResponse>(
            coroutineScope = CoroutineScope(Dispatchers.IO),
            request = {
                repository().drop(jsonObj)
            },
            onSuccess = { response ->
                hideLoading()
                when (response.returnCode) {
                    // 200 marks the point droppedOff and merges it back. For the last drop, the
                    // book also becomes status 5 and the receipt, which must be present, is saved.
                    200 -> {
                        point.status = "droppedOff"
                        book.doPoints?.let { updatePoint(it, point) }
                        if (lastDrop) {
                            book.status = 5
                            repository().saveReceipt(response.response!!)
                        }
                        repository().saveBook(book)
                        bookStatus.setValue(Pair(bookId, 5))
                    }
                    else -> {
                        // Any other code refetches the book through checkStatus.
                        checkStatus(bookId)
                    }
                }
                if (lastDrop) {
                    // For the last drop, the tracking log is sent whatever the return code, from
                    // the first pickup point to this point.
                    sendTrackingLog(
                        book.puPoints?.firstOrNull()?.address?.latLngString,
                        point.address?.latLngString,
                        mRouteTrip.locations,
                        mRouteTrip.distance,
                        bookId
                    )
                }
            },
            onError = { error ->
                if (error is TimeoutException) {
                    checkStatus(bookId)
                } else {
                    showError()
                }
            }
        )
    }

    /**
     * Formatting comes from the repository with no request and no loading.
     */
    fun getFareLabel(amount: String?, currencyISO: String): LiveData<String?> = liveData {
        emit(repository().getFareLabel(amount, currencyISO))
    }

    /**
     * Read-once flag: returns whether storeReceipt left a reload pending, clears it, and resets
     * ticketReady. E.g. storeReceipt(id, t, true) then consumeFlag() gives true, and a second call
     * gives false.
     */
    fun consumeFlag(): Boolean {
        ticketReady.value = false
        val reload = this.reloadPending
        this.reloadPending = false
        return reload
    }

    fun getSettings(): SettingsInfo {
        return repository().getSettingsInfo()
    }

    fun removeArrivalTime(bookId: String) {
        repository().removeBookTimestamp(bookId)
    }

    /**
     * Pickup at one point of a multi-point book.
     */
    fun callChauffeurPickUp(book: Booking, location: Location, point: BookingPoint) {
        val bookId = book.bookId!!
        updateDriverLocation(bookId, location)
        val jsonObj = JSONObject()
        jsonObj.put("bookId", bookId)
        jsonObj.put("order", point.order)
        val loc = JSONArray()
        loc.put(location.longitude)
        loc.put(location.latitude)
        jsonObj.put("geo", loc)
        val puPoints = book.puPoints
        // OTWdistance is sent only when isFirstPoint returns true; null puPoints leaves it out.
        if (puPoints?.let { isFirstPoint(it) } == true) {
            jsonObj.put("OTWdistance", repository().getOnTheWayRoute(bookId).distance)
        }
        showLoading()
        ViewUtils.launchRequest<PickUpResponse>(
            coroutineScope = CoroutineScope(Dispatchers.IO),
            request = { repository().pickup(jsonObj) },
            onSuccess = { response ->
                if (response.returnCode == 1) {
                    // On returnCode 1 the book moves to status 4 and the point to engaged. Any
                    // other code leaves the loading up and calls checkStatus.
                    hideLoading()
                    book.status = 4
                    point.status = "engaged"
                    book.puPoints?.let { updatePoint(it, point) }
                    repository().saveBook(book)
                    repository().saveLocationWithName(location, bookId)
                    bookStatus.value = Pair(bookId, 4)
                } else {
                    checkStatus(bookId)
                }
            },
            onError = { error ->
                if (error is TimeoutException) {
                    checkStatus(bookId)
                } else {
                    showError()
                }
            }
        )
    }

    fun getCompletedCount(): Int {
        return repository().getCompletedCount()
    }

    /**
     * Caches the receipt in memory and records for consumeFlag whether a reload is pending; a
     * later call for the same id replaces the entry.
     */
    fun storeReceipt(bookId: String, receipt: Ticket, flag: Boolean) {
        receipts[bookId] = receipt
        reloadPending = flag
    }

    /**
     * Measures the route from the first pickup point to this drop point, then calls sendDropOff
     * again with distanceReady true. A missing start or end, or a result that is not a distance,
     * sends 0.0.
     */
    fun scheduleDrop(book: Booking, location: Location, point: BookingPoint) {
        job = CoroutineScope(Dispatchers.IO).launch {
            val start = book.puPoints?.firstOrNull()?.address?.latLngString
            val end = point.address?.latLngString
            var distance = 0.0
            if (start != null && end != null) {
                val result = routeRepository(context)
                    .getDirections(start, arrayOf(end), true, repository().latestVersion)
                if (result is RouteDistanceResult) {
                    distance = result.distance
                }
            }
            sendDropOff(book, location, point, true, distance)
        }
    }

    val driverStatusText: String get() {
        return repository().getStatusMessage().orEmpty()
    }

    fun getTrackingLocation(bookId: String): TripRoute {
        return repository().getRouteTrip(bookId)
    }

    /**
     * Entry point of the drop-off flow. Without a location it emits -1 on messageEvent; an unknown
     * book does nothing.
     */
    fun dropOff(bookId: String, location: Location?) {
        if (location == null) {
            messageEvent.value = -1
            return
        }
        val book = getBook(bookId) ?: return
        val extraDestination = book.extraDestination
        // The first extra destination is dropped first while its isDropped is not true, which
        // covers false and null. Once handleCodeResult marks it, the next call goes to
        // processDrop. E.g. [A(isDropped=null)] goes to processDropExtra, and [A(isDropped=true)]
        // goes to processDrop.
        if (extraDestination != null && extraDestination.isNotEmpty() && extraDestination[0].isDropped != true) {
            processDropExtra(bookId, location)
        } else {
            processDrop(bookId, location, book)
        }
    }

    fun getServiceByType(type: String): PaymentInfo? {
        return repository().getCardInfo(type)
    }

    /**
     * Fire-and-forget position update that the arrival, pickup, collect and deliver methods send
     * before their main request. A null location sends an empty geo array.
     */
    fun updateDriverLocation(bId: String?, location: Location?) {
        val jsonObj = JSONObject()
        val jsonArr = JSONArray()
        if (location != null) {
            jsonArr.put(location.latitude)
            jsonArr.put(location.longitude)
        }
        jsonObj.put("geo", jsonArr)
        jsonObj.put("bookId", bId)

        // A Gson round trip turns the JSON into a HashMap; Gson reads the numbers in such a map as
        // Double.
        ViewUtils.launchRequest(
            coroutineScope = CoroutineScope(Dispatchers.IO),
            request = { repository().updateDriverLocation(Gson().fromJson(jsonObj.toString(), object : TypeToken<HashMap<String, Any>>() {}.type)) }
        )
    }

    /**
     * Pickup of a whole book. On returnCode 1 the book gets priority 4, its trip (if any) gets
     * status 3, the location is saved, and status 4 is announced; other codes call checkStatus.
     */
    fun callPickup(book: Booking, location: Location) {
        val bookId = book.bookId!!
        val tripId = book.tripId
        updateDriverLocation(bookId, location)
        // Unlike callChauffeurPickUp, this always sends the on-the-way route distance.
        val mRoute = repository().getOnTheWayRoute(bookId)
        val jsonObj = JSONObject()
        jsonObj.put("bookId", bookId)
        jsonObj.put("tripId", tripId)
        val loc = JSONArray()
        loc.put(location.longitude)
        loc.put(location.latitude)
        jsonObj.put("geo", loc)
        jsonObj.put("OTWdistance", mRoute.distance)
        showLoading()
        ViewUtils.launchRequest<PickUpResponse>(
            coroutineScope = CoroutineScope(Dispatchers.IO),
            request = { repository().pickup(jsonObj) },
            onSuccess = { response ->
                if (response.returnCode == 1) {
                    hideLoading()
                    repository().setBookPriority(bookId, 4)
                    if (!tripId.isNullOrEmpty()) {
                        repository().updateTripStatus(tripId, 3)
                    }
                    repository().saveLocationWithName(location, bookId)
                    bookStatus.value = Pair(bookId, 4)
                } else {
                    checkStatus(bookId)
                }
            },
            onError = { error ->
                if (error is TimeoutException) {
                    checkStatus(bookId)
                } else {
                    showError()
                }
            }
        )
    }

    /**
     * Emits a list holding the stored number, or an empty list when none is stored; no request is
     * made.
     */
    fun getPhoneNumbers(): LiveData<ArrayList<String>> = liveData {
        val list = ArrayList<String>()
        val phoneNumber = repository().getPhoneNumber()
        if (!phoneNumber.isNullOrEmpty()) {
            list.add(phoneNumber)
        }
        emit(list)
    }

    fun saveTicket(ticket: Ticket) {
        repository().saveReceipt(ticket)
    }

    /**
     * Sends the final drop. The payload is the resolved point serialized by Gson, plus the GPS
     * fix, the tour distance from the recorded route, the route distance and the ids.
     */
    private fun dispatchDropOff(
        book: Booking,
        distanceGG: Double,
        location: Location,
        pickUp: GeoLocation,
        mDoPoint: GeoLocation
    ) {
        val bookId = book.bookId!!
        val mRouteTrip = repository().getRouteTrip(bookId)
        // geoGps holds the device fix [longitude, latitude], while geo may hold the geocoded
        // point.
        mDoPoint.geoGps = doubleArrayOf(location.longitude, location.latitude)
        mDoPoint.distanceTour = mRouteTrip.distance
        val jsonObj = JSONObject(Gson().toJson(mDoPoint))
        jsonObj.put("distanceGG", distanceGG)
        jsonObj.put("bookId", bookId)
        jsonObj.put("tripId", book.tripId)
        // On success the response is handled first, then the tracking log is sent whatever the
        // return code.
        ViewUtils.launchRequest<DropOffResponse>(
            coroutineScope = CoroutineScope(Dispatchers.IO),
            request = {
                repository().drop(jsonObj)
            },
            onSuccess = { response ->
                hideLoading()
                handleDropOffResponse(book, response)
                sendTrackingLog(
                    pickUp.latLngString,
                    mDoPoint.latLngString,
                    mRouteTrip.locations,
                    mRouteTrip.distance,
                    bookId
                )
            },
            onError = { error ->
                if (error is TimeoutException) {
                    checkStatus(bookId)
                } else {
                    showError()
                }
            }
        )
    }

    /**
     * Returns the stored receipt if there is one. Otherwise it fetches the receipt and stores it
     * on 200. A failed request shows the error and emits null.
     */
    fun getReceiptLive(bookId: String): LiveData<Ticket?> = liveData {
        val cache = this@BookingViewModel.getReceipt(bookId)
        if (cache != null) {
            emit(cache)
        } else {
            val queries = JSONObject().apply { put("bookId", bookId) }
            showLoading()
            val response = ViewUtils.performSafeRequest { repository().ticketDetail(queries) }
            if (response == null) {
                showError()
                emit(null)
                return@liveData
            }

            hideLoading()
            if (response.returnCode == 200) {
                val mTicket = response.response!!
                repository().saveReceipt(mTicket)
                emit(mTicket)
            } else {
                // Any code other than 200 removes the whole book from the local store, then emits
                // null.
                repository().deleteBookById(bookId)
                emit(null)
            }
        }
    }

    /**
     * Replaces the cached receipt for the ticket's book, clears any pending reload, and sets
     * ticketReady; the ticket must carry a bookId.
     */
    fun updateReceipt(ticket: Ticket) {
        receipts[ticket.bookId!!] = ticket
        reloadPending = false
        ticketReady.value = true
    }

    /**
     * Sends the extra-stop drop with the point's own fields plus bookId; handleCodeResult
     * interprets the result.
     */
    private fun dispatchDropOffExtra(bookId: String?, dropPoint: GeoLocation?) {
        val jsonObj = JSONObject(Gson().toJson(dropPoint))
        jsonObj.put("bookId", bookId)
        ViewUtils.launchRequest<CodeResult>(
            coroutineScope = CoroutineScope(Dispatchers.IO),
            request = { repository().dropExtraDestination(jsonObj) },
            onSuccess = { result ->
                hideLoading()
                handleCodeResult(bookId, result)
            },
            onError = { error ->
                if (error is TimeoutException) {
                    // bookId is force-unwrapped on this timeout path.
                    checkStatus(bookId!!)
                } else {
                    showError()
                }
            }
        )
    }

    /**
     * Reads only the in-memory map; null until storeReceipt or updateReceipt has run for the id.
     */
    fun getReceiptCached(bookId: String): Ticket? {
        return receipts[bookId]
    }

    fun setServices(bookId: String?, services: ArrayList<ServiceItem>) {
        repository().setBookServices(bookId, services)
    }

    /**
     * Fire-and-forget SOS with geo [longitude, latitude] and the book id; no loading is shown and
     * no result is handled.
     */
    fun sendSos(latitude: Double, longitude: Double, bookId: String) {
        val jsonObj = JSONObject()
        val geo = ArrayList<Double>()
        geo.add(longitude)
        geo.add(latitude)
        jsonObj.put("geo", JSONArray(geo))
        jsonObj.put("bookId", bookId)
        ViewUtils.launchRequest(
            coroutineScope = CoroutineScope(Dispatchers.IO),
            request = { repository().sos(jsonObj) }
        )
    }

    /** The SOS number for the place, kept in the local store as the police number (as BooksViewModel's getSOSNumber keeps it). */
    fun getLocationInfo(latitude: Double, longitude: Double): LiveData<LocationInfo?> = liveData {
        // A failed lookup stores nothing and emits null. A successful one overwrites the stored
        // number before emitting.
        val info = ViewUtils.performSafeRequest { repository().getLocationInfo(latitude, longitude) }
        info?.let { repository().setPhoneNumber(it.sosPhoneNumber) }
        emit(info)
    }

    fun uploadPhotos(
        file: File,
        bookId: String,
        type: Int,
        recipient: DeliveryInfo.DeliveryRecipient?
    ): LiveData<Pair<Int, List<String>>?> = liveData {
        // Emits null when the upload fails; otherwise the repository's pair is passed through
        // unchanged.
        emit(ViewUtils.performSafeRequest { repository().uploadPhoto(bookId, file, type, recipient?.order) })
    }

    /**
     * faFlightID is added only when non-empty. A failed request shows the error and emits nothing,
     * so observers receive no value.
     */
    fun getFlightInfo(ident: String?, time: Long?, faFlightId: String?): LiveData<FlightInfo> =
        liveData {
            this@BookingViewModel.showLoading()
            val queries = JSONObject().apply {
                put("ident", ident)
                put("departuretime", time)

                if (!faFlightId.isNullOrEmpty()) {
                    put("faFlightID", faFlightId)
                }
            }

            val response = ViewUtils.performSafeRequest {
                repository().getFlightInfo(queries)
            }

            hideLoading()
            if (response == null) {
                this@BookingViewModel.showError()
            } else {
                emit(response)
            }
        }

    fun getCurrentTrip(): TripDetailsResponse? {
        return repository().getActiveTrip()
    }

    fun getDistanceInfo(book: Booking, location: Location): LiveData<DistanceInfo?> = liveData {
        emit(ViewUtils.performSafeRequest { repository().getDistanceInfo(book, location) })
    }

    fun getTravelMode(): String {
        return repository().latestVersion.orEmpty()
    }

    /**
     * Sends the status with the book id; nothing is stored locally on success.
     */
    fun changeStatus(bookId: String, status: Int) {
        val jsonObj = JSONObject()
        jsonObj.put("bookId", bookId)
        showLoading()
        ViewUtils.launchRequest(
            coroutineScope = CoroutineScope(Dispatchers.IO),
            request = { repository().updateStatusRequest(status, jsonObj) },
            onSuccess = { hideLoading() },
            onError = { showError() }
        )
    }

    fun getBookStatusText(): String {
        return repository().getBookStatusText()
    }

    /**
     * Emits into the caller's LiveData scope. getRouteLive shows the loading first, and every path
     * here hides it.
     */
    suspend fun changeDestination(
        scope: LiveDataScope<GeoLocation?>,
        destination: GeoLocation?,
        bookId: String?
    ) {
        // A missing bookId or an unknown book hides the loading and returns without emitting anything.
        if (bookId == null) {
            hideLoading()
            return
        }
        val book = getBook(bookId) ?: run { hideLoading(); return }
        // Gson copies the destination's fields in, then bookId and the book's fleetId are added.
        val queries = JSONObject(Gson().toJson(destination))
        queries.put("bookId", bookId)
        queries.put("fleetId", book.fleetId)
        val response = ViewUtils.performSafeRequest { repository().updateBDestination(queries) }
        hideLoading()
        // A failed request (null) or any code other than 1 emits null and changes nothing locally.
        // Success stores the destination on the book and emits it.
        if (response?.returnCode != 1) {
            scope.emit(null)
            return
        }
        repository().updateBookExtra(bookId, destination)
        scope.emit(destination)
    }

    /**
     * Refetches a book from the server and reconciles local state through applyCheckStatus. reload
     * only changes the code emitted for a book that is kept: -1 when false, -2 when true.
     */
    fun checkStatus(bookId: String, reload: Boolean = false) {
        val jsonObj = HashMap<String, Any>()
        jsonObj["bookId"] = bookId

        showLoading()
        ViewUtils.launchRequest<CheckStatusResponse>(
            coroutineScope = CoroutineScope(Dispatchers.IO),
            request = {
                repository().checkStatusRequest(jsonObj)
            },
            onSuccess = {
                hideLoading()
                applyCheckStatus(it, bookId, reload)
            },
            onError = { error ->
                handleError(error)
            }
        )
    }

    fun getPhoneNumberText(): String {
        return repository().getDriverPhone().orEmpty()
    }

    /**
     * Statuses 7, 8, 9 and 10 each delete the book and show their own string; 9 adds the book id,
     * and 10 adds the id and the pickup address. Other statuses keep the book only if it still
     * belongs to this driver. E.g. status 4 for this driver with reload false saves the book and
     * emits (bookId, -1).
     */
    private fun applyCheckStatus(result: CheckStatusResponse, bookId: String, reload: Boolean) {
        val book = result.response
        if (result.returnCode == 200 && book != null) {
            when (book.status) {
                7 -> {
                    repository().deleteBookById(bookId)
                    messageEvent.value = context.getString(R.string.book_completed_by_cc)
                }
                8 -> {
                    repository().deleteBookById(bookId)
                    messageEvent.value = context.getString(R.string.book_canceled_by_incident)
                }
                9 -> {
                    repository().deleteBookById(bookId)
                    messageEvent.value = context.getString(
                        R.string.book_no_show_by_cc,
                        bookId
                    )
                }
                10 -> {
                    repository().deleteBookById(bookId)
                    // pickup is force-unwrapped to build the status 10 text.
                    val address = getDisplayAddress(book.pickup!!)
                    messageEvent.value = context.getString(R.string.book_canceled_by_operator, bookId, address)
                }
                else -> {
                    // A book held by another driver user is deleted and reported with -2, without
                    // being saved.
                    if (book.driverUserId != repository().getUserId()) {
                        repository().deleteBookById(bookId)
                        messageEvent.value = -2
                        return
                    }
                    repository().saveBook(book)
                    bookStatus.value = Pair(bookId, if (!reload) -1 else -2)
                }
            }
            return
        }
        // Any other return code, or a response without a book, also deletes the book and reports
        // -2.
        repository().deleteBookById(bookId)
        messageEvent.value = -2
    }

    fun getCurrentBookId(): String {
        return repository().getLastBookId().orEmpty()
    }

    /**
     * Passing "buyer" means collectGoods sends no OTWdistance.
     */
    fun sendBuyerCollect(book: Booking, location: Location, recipient: DeliveryInfo.DeliveryRecipient?) {
        collectGoods(book, location, recipient, "buyer")
    }

    fun isReadOnly(): Boolean {
        return repository().isReadOnly()
    }

    /**
     * Reports goods collected for a recipient, with photos when there are any. On returnCode 1 the
     * book as passed in is saved and arrivalStatus fires. Other codes and timeouts refetch through
     * checkStatus.
     */
    fun collectGoods(
        book: Booking,
        location: Location,
        recipient: DeliveryInfo.DeliveryRecipient?,
        client: String
    ) {
        val bookId = book.bookId!!
        val jsonObj = JSONObject()
        val loc = JSONArray()

        val order = recipient?.order
        jsonObj.put("bookId", bookId)
        jsonObj.put("order", order)
        jsonObj.put("client", client)

        // Only non-buyer collects send the on-the-way distance.
        if (client != "buyer") jsonObj.put("OTWdistance", repository().getOnTheWayRoute(bookId).distance)

        loc.put(location.longitude)
        loc.put(location.latitude)
        jsonObj.put("geo", loc)

        // Photos are sent only when the list is non-empty.
        if (!book.goodPhotos.isNullOrEmpty()) {
            val mPhotos = JSONArray()
            book.goodPhotos?.forEach { mPhotos.put(it) }
            jsonObj.put("photos", mPhotos)
        }

        updateDriverLocation(bookId, location)
        ViewUtils.launchRequest<DeliveryResponse>(
            coroutineScope = CoroutineScope(Dispatchers.IO),
            request = { repository().deliveryCollect(jsonObj) },
            onSuccess = { response ->
                hideLoading()
                if (response.returnCode == 1) {
                    repository().saveBook(book)
                    arrivalStatus.value = Pair(bookId, recipient?.order)
                } else {
                    checkStatus(bookId)
                }
            },
            onError = { error ->
                if (error is TimeoutException) {
                    checkStatus(bookId)
                } else {
                    showError()
                }
            }
        )
    }

    fun isRoutePending(): Boolean {
        return repository().isRoutePending()
    }

    /**
     * Sends a request the caller has built; nothing local changes on success.
     */
    fun completeBook(mRequest: JSONObject) {
        showLoading()

        ViewUtils.launchRequest(
            coroutineScope = CoroutineScope(Dispatchers.IO),
            request = { repository().completeBookRequest(mRequest) },
            onSuccess = { hideLoading() },
            onError = { showError() }
        )
    }

    fun getAssignedTasks(): List<CurrencyAmount> {
        return repository().getAllBookings()
    }

    /**
     * Unlike the launchRequest flows, this awaits the request inside the LiveData block. It writes
     * distanceTour into the caller's queries object.
     */
    fun completeDelivery(
        book: Booking,
        queries: JSONObject,
        recipient: DeliveryInfo.DeliveryRecipient?
    ): LiveData<Pair<String, Serializable?>> = liveData {
        showLoading()
        try {
            val bookId = book.bookId!!
            val mRouteTrip = repository().getRouteTrip(bookId)
            queries.put("distanceTour", mRouteTrip.distance)
            val response = repository().deliveryComplete(queries)
            hideLoading()
            // Code 1 with status delivering marks only this recipient completed and keeps the
            // book. Code 1 with any other status deletes the book. Both emit (bookId, order). Any
            // other code emits (bookId, response), so the observer can read the failure.
            if (response.code == 1) {
                if (response.status == "delivering") {
                    book.deliveryInfo?.recipients?.forEach {
                        if (it.order == recipient?.order) {
                            it.status = "completed"
                        }
                    }
                    repository().updateBookDetails(bookId, book.deliveryInfo)
                    emit(Pair(bookId, recipient?.order))
                } else {
                    repository().deleteBookById(bookId)
                    emit(Pair(bookId, recipient?.order))
                }
            } else {
                emit(Pair(bookId, response))
            }
        } catch (e: Throwable) {
            // Any throwable, including a missing bookId, shows the error and emits nothing.
            showError()
        }
    }

    /**
     * Code other than 1 refetches the book. Code 1 marks the first extra destination dropped,
     * saves only that item, and reports status 4, so the next dropOff goes to the final drop.
     */
    private fun handleCodeResult(bookId: String?, result: CodeResult) {
        if (result.code != 1) {
            checkStatus(bookId!!)
            return
        }
        val mBook = getBook(bookId) ?: return
        // extraDestination is force-unwrapped; dropOff chose this path only for a non-empty list.
        val extraDestinations = mBook.extraDestination!!
        val mExtra = extraDestinations[0]
        mExtra.isDropped = true
        repository().updateBookItems(bookId!!, arrayListOf(mExtra))
        bookStatus.value = Pair(bookId!!, 4)
    }

    /**
     * Shows the loading, then changeDestination hides it and decides what is emitted.
     */
    fun getRouteLive(destination: GeoLocation?, bookId: String?): LiveData<GeoLocation?> = liveData {
        showLoading()
        changeDestination(this, destination, bookId)
    }

    /**
     * On 200: stamp droppedOffTime, move the book to status 5, save the receipt (which must be
     * present) and the book, set the trip (if any) to status 4, and emit 5. Other codes refetch
     * the book.
     */
    private fun handleDropOffResponse(
        book: Booking,
        response: DropOffResponse
    ) {
        val bookId = book.bookId!!
        when (response.returnCode) {
            200 -> {
                val tripId = book.tripId
                val ticket = response.response!!
                book.droppedOffTime = DateUtils.format(Date())
                book.status = 5
                repository().saveReceipt(ticket)

                repository().saveBook(book)
                if (!tripId.isNullOrEmpty()) {
                    repository().updateTripStatus(tripId, 4)
                }
                bookStatus.value = Pair(bookId, 5)
            }

            else -> {
                checkStatus(bookId)
            }
        }
    }

    fun removeBook(bookId: String) {
        repository().deleteBookById(bookId)
    }

    /**
     * On 1: the book is deleted, the driver status is set to 2 only when onShift is false (null
     * leaves it), the trip (if any) gets status 3, and 9 is announced. On 2: the error string is
     * emitted. Other codes refetch the book.
     */
    private fun handleNoShowResponse(
        bookId: String,
        mLastTripId: String?,
        response: NoShowResponse
    ) {
        when (response.returnCode) {
            1 -> {
                hideLoading()
                repository().deleteBookById(bookId)
                if (response.onShift == false) {
                    repository().setStatus(2)
                }
                if (!mLastTripId.isNullOrEmpty()) {
                    repository().updateTripStatus(mLastTripId, 3)
                }
                bookStatus.value = Pair(bookId, 9)
            }

            2 -> {
                hideLoading()
                errorMessage.value = R.string.error_no_show_message
            }

            else -> {
                checkStatus(bookId)
            }
        }
    }

    /**
     * Cancels only the job field; requests started through launchRequest run in their own scopes
     * and are not cancelled here. Errors during cancellation are ignored.
     */
    override fun onCleared() {
        super.onCleared()
        try {
            if (job?.isActive == true) {
                job?.cancel()
            }
        } catch (e: Throwable) {
        }
    }

    fun removeTripById(tripId: String) {
        repository().cancelTrip(tripId)
    }

    val isCollecting: Boolean get() {
        return repository().isCollecting()
    }

    fun removeReceipt(bookId: String) {
        repository().deleteBook(bookId)
    }

    fun isPickMultiple(): Boolean {
        return repository().isPickMultiple()
    }

    /**
     * Calls the repository's removeTrip first, then cancelTrip through removeTripById.
     */
    fun finishTrip(tripId: String) {
        repository().removeTrip(tripId)
        removeTripById(tripId)
    }

    fun isAutoDispatch(): Boolean {
        return repository().isAutoDispatch()
    }

    /**
     * Reports delivery to a recipient. No client or distance is sent, and photos only when
     * present. On returnCode 1 the book is saved and arrivalStatus fires; other codes refetch.
     * Errors show the error without a timeout check.
     */
    fun deliver(
        book: Booking,
        location: Location,
        recipient: DeliveryInfo.DeliveryRecipient?
    ) {
        val bookId = book.bookId!!
        val jsonObj = JSONObject()
        val loc = JSONArray()

        val order = recipient?.order
        jsonObj.put("bookId", bookId)
        jsonObj.put("order", order)
        loc.put(location.longitude)
        loc.put(location.latitude)
        jsonObj.put("geo", loc)

        if (!book.deliveryPhotos.isNullOrEmpty()) {
            val mPhotos = JSONArray()
            book.deliveryPhotos?.forEach { mPhotos.put(it) }
            jsonObj.put("photos", mPhotos)
        }
        updateDriverLocation(bookId, location)

        ViewUtils.launchRequest<DeliveryResponse>(
            coroutineScope = CoroutineScope(Dispatchers.IO),
            request = { repository().deliveryDeliver(jsonObj) },
            onSuccess = { response ->
                hideLoading()
                if (response.returnCode == 1) {
                    repository().saveBook(book)
                    arrivalStatus.value = Pair(bookId, recipient?.order)
                } else {
                    checkStatus(bookId)
                }
            },
            onError = { showError() }
        )
    }

    fun isVerifyEnabled(): Boolean {
        // false when no face-mask settings are stored.
        return repository().getFaceMaskAuth()?.isTurnOnVerify ?: false
    }

    /**
     * Uses the context passed in, not the stored one. Distance results go to routeResult. A
     * RouteError with code 1 clears the route repository and calls refreshRouteService. Other
     * results and request errors are ignored.
     */
    fun displayRoute(context: Context, start: String, end: Array<String>, travelMode: String?) {
        ViewUtils.launchRequest<RouteResult>(
            coroutineScope = CoroutineScope(Dispatchers.IO),
            request = {
                routeRepository(context).getDirections(start, end, true, travelMode)
            },
            onSuccess = { result ->
                when (result) {
                    is RouteDistanceResult -> {
                        routeResult.value = result
                    }

                    is RouteError -> {
                        if (result.code == 1) {
                            setRouteRepository(null)
                            refreshRouteService()
                        }
                    }
                }
            }
        )
    }

    fun isBookCompleted(bookId: String?): Boolean {
        return repository().isBookCompleted(bookId)
    }

    fun isBookStarted(bookId: String): Boolean {
        return repository().isBookStarted(bookId)
    }

    fun needDispatching(bookId: String?): Boolean {
        return repository().needDispatching(bookId)
    }

    val isCashEnabled: Boolean get() {
        return repository().isCashEnabled()
    }

    override fun isFirstLaunch(): Boolean {
        return repository().isFirstLaunch()
    }

    fun getBookTime(bookId: String): Long {
        return repository().getBookTimestamp(bookId)
    }

    fun isExpired(): Boolean {
        return repository().isExpired()
    }

    /**
     * Keeps the application context rather than the one passed in, so the singleton does not hold
     * a screen's context. This must run before any path that reads context.
     */
    override fun attach(context: Context) {
        super.attach(context)
        this.context = context.applicationContext
    }

    fun getBook(bookId: String?): Booking? {
        return repository().getBookById(bookId)
    }

    fun isCacheEnabled(): Boolean {
        return repository().isCacheEnabled()
    }

    /**
     * A failed request shows the error and still emits null.
     */
    fun getBookingFinished(tripId: String): LiveData<TripDetailsResponse?> = liveData {
        val response = ViewUtils.performSafeRequest {
            this@BookingViewModel.repository().getBookingsFinished(tripId)
        }
        if (response == null) {
            this@BookingViewModel.showError()
        }
        emit(response)
    }

    fun isSendingEnabled(): Boolean {
        return repository().isSendingEnabled()
    }

    /**
     * Read from the repository on every access.
     */
    val books: List<Booking> get() {
        return repository().getBooks()
    }

    fun isSearchEnabled(): Boolean {
        return repository().isSearchEnabled()
    }

    /** The police number's fallback: the fleet's support line, "" without one. */
    val supportPhone: String get() {
        return repository().getSupportInfo()?.phone.orEmpty()
    }

    fun isPaymentEditable(): Boolean {
        return repository().isFeatureEnabled("paymentEditable")
    }

    /** The VAT percent that the fleet sets for the currency (0 without one). */
    fun getVat(currencyISO: String?): Double {
        return repository().setting<Map<String, Double>>("vat")?.get(currencyISO) ?: 0.0
    }

    fun addOtherFeesLimitActive(): Boolean {
        return repository().isFeatureEnabled("otherFeesLimitActive")
    }

    /** The most that a receipt's total may come to in the currency when the other-fees limit is active. */
    fun getOtherFeeDriverCanInput(currencyISO: String?): Double {
        return repository().setting<Map<String, Double>>("otherFeesLimit")?.get(currencyISO) ?: 0.0
    }
}

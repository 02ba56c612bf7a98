/*
 * Declares the data access the view models use: a local store of books, receipts, trips, driver,
 * session and settings, plus suspend calls to the dispatch server. The interface holds no state,
 * and every default method works only through its abstract members. changeDestination and
 * uploadPhoto call the server first and only then write the result onto the stored book. Typed
 * settings come from getSetting through the Gson-based setting extension, and each boolean flag is
 * isFeatureEnabled with a fixed key.
 */
package unnamed

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/** The data facade the view models call: DataRepository's members under its own names. */
interface Repository {
    // Books and receipts
    fun saveBook(book: Book)
    fun getBooks(): List<Book>
    fun getBookById(bookId: String?): Book?
    fun getBookTrips(tripId: String): List<Book>
    fun getTripsBy(tripId: String, status: TripData.Status): List<Book>
    fun getTripsByStatus(tripId: String, status: TripData.Status): List<Book>
    fun deleteBookById(bookId: String)
    fun deleteBook(bookId: String)
    fun getTariff(id: String?): Double
    fun setBookPriority(bookId: String, priority: Int)
    fun updateBookStatus(bookId: String, arrived: Boolean, countdown: Int?, started: Boolean)
    fun updateBookTimestamp(bookId: String, timestamp: Long)
    fun getBookTimestamp(bookId: String): Long
    /**
     * changeDestination calls this only after the server has answered updateBDestination with
     * returnCode 1.
     */
    fun updateBookExtra(bookId: String, stopLocation: StopLocation?)
    fun updateBookItems(bookId: String, list: List<StopLocation>)
    fun updateBookDetails(bookId: String, deliveryInfo: DeliveryInfo?)
    /**
     * uploadPhoto passes goods as true only for type 1235, together with the URLs the upload
     * returned.
     */
    fun updateBookSettings(bookId: String, goods: Boolean, photos: List<String>?)
    fun setBookServices(bookId: String?, services: ArrayList<ServiceItem>)
    fun updateBookNote(bookId: String, note: String)
    fun updateBookCount(bookId: String, count: Int)
    fun updateBookRating(bookId: String, rating: Int?, count: Int)
    fun isBookValid(book: Book): Boolean
    fun getLastBookId(): String?
    fun getItemCount(): Int
    fun getCount(): Int
    fun getTotalCount(): Int
    fun getQueueSize(): Int
    fun getNotificationCount(): Int
    fun saveReceipt(receipt: Receipt)
    fun getBookReceipt(bookId: String): Receipt?
    fun getBookingList(): List<CurrencyAmount>
    fun getAllBookings(): List<CurrencyAmount>
    fun saveMessageWithBook(model: DismissEvent, bookId: String)

    // Trips
    fun saveTrip(trip: TripData)
    fun saveTripUpdate(it: TripData)
    fun getTripById(id: String): TripData?
    fun getActiveTrip(): TripData?
    fun isTripValid(tripId: String, status: Int): Boolean
    fun isTripsSynced(): Boolean
    fun updateTripStatus(tripId: String, status: Int)
    fun removeTrip(tripId: String)
    fun cancelTrip(tripId: String)

    // Driver, session and settings
    fun getDriverInfo(): DriverInfo?
    fun getUserId(): String?
    fun getFleetId(): String?
    fun getAccessToken(): String?
    fun getDeviceToken(): String?
    fun isTokenValid(token: String): Boolean
    fun isSessionValid(): Boolean
    fun isLoaded(): Boolean
    fun isOnline(): Boolean
    fun isExpired(): Boolean
    fun isFirstLaunch(): Boolean
    /**
     * Backs every isXxx flag at the end of this interface, each with its own fixed key string, so
     * a key stored under a different spelling reads as a separate feature.
     */
    fun isFeatureEnabled(feature: String?): Boolean
    fun isFaceMaskRequired(): Boolean
    fun getSupportInfo(): SupportInfo?
    fun getFaceMaskAuth(): CurrencySettings.FaceMaskAuth?
    fun getCardInfo(card: String): PaymentMethod?
    fun getTripList(): List<PaymentMethod>
    val latestVersion: String?
    fun setStatus(status: Int)
    fun setDriverStatus(status: String)
    fun setPhoneNumber(number: String)
    fun saveLocationWithName(location: android.location.Location, bookId: String)
    fun saveOnlineSession(session: OnlineSession)
    fun setDarkMode(darkMode: Boolean)
    fun setDebugMode(isDebug: Boolean)
    fun updateSettings(notifications: Boolean, language: String?, theme: String?)
    fun clearCache()

    // The dispatch server
    suspend fun noShowCountDown(params: JSONObject): BookingActionResult
    suspend fun arriveBooking(params: JSONObject): BookingActionResult
    suspend fun noShow(params: JSONObject): NoShowResult
    suspend fun pickup(params: JSONObject): PickupResult
    suspend fun drop(params: JSONObject): TicketResult
    suspend fun ticketDetail(params: JSONObject): TicketResult
    suspend fun dropExtraDestination(params: JSONObject): DropExtraDestinationResult
    /**
     * The request body is the destination serialized by Gson, with bookId added, and only
     * returnCode 1 counts as agreement.
     */
    suspend fun updateBDestination(params: JSONObject): DestinationUpdateResult
    suspend fun deliveryCollect(params: JSONObject): ApiResponse
    suspend fun deliveryDeliver(params: JSONObject): ApiResponse
    suspend fun deliveryComplete(params: JSONObject): PaymentResult
    suspend fun sos(params: JSONObject): Any
    suspend fun sendSms(params: HashMap<String, Any>): Any
    suspend fun updateDriverLocation(params: HashMap<String, Any>): Any
    suspend fun getFlightInfo(params: JSONObject): FlightInfo
    /**
     * getLocationInfo is the caller, and it sends one "geo" array.
     */
    suspend fun getSosPhoneNumber(params: JSONObject): NearbyResult
    suspend fun getFleetInfo(params: JSONObject): FleetInfo
    /**
     * uploadPhoto sends the image part plus the bookId as a plain-text body, and the returned URLs
     * go onto the book.
     */
    suspend fun uploadDeliveryImage(part: MultipartBody.Part, body: RequestBody): List<String>
    suspend fun getBookingsFinished(tripId: String): TripData
    suspend fun getTripDetail(tripId: String): TripData
    suspend fun acceptTrip(params: HashMap<String, Any>): TripData
    suspend fun startTripIntercity(params: JSONObject): TripStatus

    // The view models' calls: the server's, then settings and flags read from the local store
    suspend fun getContacts(): ContactsResponse
    suspend fun checkStatusRequest(params: HashMap<String, Any>): CheckStatusResponse
    suspend fun updateStatusRequest(status: Int, params: JSONObject): Any
    suspend fun completeBookRequest(params: JSONObject): Any
    suspend fun sendPaymentInfo(params: JSONObject): Any
    suspend fun getMenuData(menu: DeliveryInfo.Menu, currencyISO: String): MenuData
    suspend fun notifyOffer(params: JSONObject): Any
    suspend fun cancelBooking(params: JSONObject): ApiResponse
    suspend fun paymentCart(params: JSONObject): ApiResponse
    suspend fun confirmBooking(params: JSONObject): ApiResponse
    /** Sends the drop-off offer; callback gets the answer (returnCode -1 when the server was not reached) on the main thread. */
    fun itServiceOffer(request: BookingDropRequest, callback: (ApiResponse) -> Unit)
    suspend fun callStreetETA(params: HashMap<String, Any>): StreetEta
    /** The setting stored under key, as its JSON text. */
    fun getSetting(key: String): String?
    /** The book's tracked ride (or, with onTheWay, its way to the pickup); the driver's own track for a null book. */
    fun getTrack(bookId: String?, onTheWay: Boolean): Route
    fun isLocationTrackingEnabled(): Boolean
    fun isBookedIn(): Boolean
    fun getStatusMessage(): String?
    fun getDriverPhone(): String?
    fun getVehicle(): Vehicle?
    fun getAppConfig(): AppConfig?
    fun getFleetSetting(): FleetSetting?

    fun getRouteTrip(bookId: String) = getTrack(bookId, false)
    fun getOnTheWayRoute(bookId: String) = getTrack(bookId, true)
    /** The driver's own track; optimize leaves out the fixes that did not move. */
    fun getRouteForHome(optimize: Boolean) = getTrack(null, false).let { route ->
        if (!optimize) route else Route(route.distance, route.locations?.filterIndexed { i, l -> i == 0 || l.distanceTo(route.locations[i - 1]) > 0 })
    }
    /**
     * Wraps one snapshot of the book read at call time, and the LiveData is never updated when the
     * stored book changes later.
     */
    fun getBookDetail(bookId: String): LiveData<Book?> = MutableLiveData(getBookById(bookId))
    /** The new destination goes to the server; once it agreed, to the stored book, which is returned. */
    suspend fun changeDestination(destination: StopLocation, bookId: String): Book? {
        // If the server answers with any other returnCode, the stored book is left alone and
        // returned as it was. An exception from the call propagates before anything is read.
        if (updateBDestination(JSONObject(Gson().toJson(destination)).put("bookId", bookId)).returnCode == 1) updateBookExtra(bookId, destination)
        return getBookById(bookId)
    }
    /** Uploads a delivery photo and keeps its URLs on the book (goods photos for type 1235): (type, URLs). */
    suspend fun uploadPhoto(bookId: String, file: File, type: Int, order: Int?): Pair<Int, List<String>> {
        // The form field is always named "files" and typed image/png, whatever the file actually
        // holds.
        val part = MultipartBody.Part.createFormData("files", file.name, file.asRequestBody("image/png".toMediaTypeOrNull()))
        val urls = uploadDeliveryImage(part, bookId.toRequestBody("text/plain".toMediaTypeOrNull()))
        // The book is updated only after the upload returned, so a failed upload throws and leaves
        // the book untouched.
        updateBookSettings(bookId, type == 1235, urls)
        return type to urls
    }
    /** The SOS number and the like near the place. */
    suspend fun getLocationInfo(latitude: Double, longitude: Double) = getSosPhoneNumber(JSONObject().put("geo", JSONArray(listOf(longitude, latitude))))
    /**
     * Uses the same longitude-then-latitude order, and a null bookId is sent as an empty string.
     */
    suspend fun getDistanceInfo(book: Book, location: Location) =
        callStreetETA(hashMapOf("bookId" to book.bookId.orEmpty(), "geo" to listOf(location.longitude, location.latitude)))
    /**
     * "12.5" is formatted in the given currency, while null or non-numeric text such as "abc"
     * yields null instead of throwing.
     */
    fun getFareLabel(amount: String?, currencyISO: String) = amount?.toDoubleOrNull()?.let { CurrencyFormatter.format(currencyISO, it) }
    /**
     * Yields null when there is no config, no service settings, or no entry for key.
     */
    fun getServiceSetting(key: String?) = getAppConfig()?.serviceSettings?.get(key)
    /**
     * Never returns null: a missing fleet setting becomes a default-constructed FleetSetting.
     */
    fun getSettingsInfo() = getFleetSetting() ?: FleetSetting()
    /**
     * Clearing writes 0 rather than deleting, so getBookTimestamp afterwards reads 0.
     */
    fun removeBookTimestamp(bookId: String) = updateBookTimestamp(bookId, 0)
    /**
     * These read JSON text through the setting extension. When unset, addressFormat falls back to
     * 0 and bookStatusText to an empty string.
     */
    fun getPhoneNumber() = setting<String>("phoneNumber")
    fun getAddressFormat() = setting<Int>("addressFormat") ?: 0
    fun getBookStatusText() = setting<String>("bookStatusText").orEmpty()
    /** The prefix of the relative photo URLs the server hands back. */
    val sessionId: String get() = setting<String>("uploadUrl").orEmpty()
    /**
     * Together with getCompletedCount this splits the books at status 5, so each book counts in
     * exactly one of the two. Each call reloads the whole list.
     */
    fun getPendingCount() = getBooks().count { it.status < 5 }
    fun getCompletedCount() = getBooks().count { it.status >= 5 }
    /**
     * A missing book is treated as status 0 and is therefore not completed.
     */
    fun isBookCompleted(bookId: String?) = (getBookById(bookId)?.status ?: 0) >= 5
    /**
     * True only for status exactly 4, so a missing book or any other status gives false.
     */
    fun isBookStarted(bookId: String) = getBookById(bookId)?.status == 4
    /**
     * True only when the book exists and has no driverUserId, and a missing book gives false.
     */
    fun needDispatching(bookId: String?) = getBookById(bookId)?.let { it.driverUserId == null } ?: false
    fun isAutoAssign() = isFeatureEnabled("autoAssign")
    fun isRouteShown() = isFeatureEnabled("routeShown")
    fun isCallEnabled() = isFeatureEnabled("callEnabled")
    fun isGpsOn() = isFeatureEnabled("gps")
    fun isOffline() = isFeatureEnabled("offline")
    fun isPaymentEnabled() = isFeatureEnabled("paymentEnabled")
    fun isReadOnly() = isFeatureEnabled("readOnly")
    fun isRoutePending() = isFeatureEnabled("routePending")
    fun isCollecting() = isFeatureEnabled("collecting")
    fun isPickMultiple() = isFeatureEnabled("pickMultiple")
    fun isAutoDispatch() = isFeatureEnabled("autoDispatch")
    fun isCashEnabled() = isFeatureEnabled("cashEnabled")
    fun isCacheEnabled() = isFeatureEnabled("cacheEnabled")
    fun isSendingEnabled() = isFeatureEnabled("sendingEnabled")
    fun isSearchEnabled() = isFeatureEnabled("searchEnabled")
}

/** The setting stored under key, read as T. */
inline fun <reified T> Repository.setting(key: String): T? = getSetting(key)?.let { Gson().fromJson(it, T::class.java) }

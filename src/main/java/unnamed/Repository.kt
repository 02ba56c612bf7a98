package unnamed

import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

/** The data facade the view models call: DataRepository's members under its own names. */
interface Repository {
    // Books and receipts
    fun saveBook(book: Book)
    fun getBooks(): List<Book>
    fun getBookByName(name: String?): Book?
    fun getBookTrips(tripId: String): List<Book>
    fun getTripsBy(tripId: String, status: TripData.Status): List<Book>
    fun getTripsByStatus(tripId: String, status: TripData.Status): List<Book>
    fun deleteBookById(bookId: String)
    fun deleteBook(bookId: String)
    fun getTariff(id: String?): Double
    fun setBookPriority(bookId: String, priority: Int)
    fun updateBookStatus(bookId: String, flag: Boolean, status: Int?, flag2: Boolean)
    fun updateBookTimestamp(bookId: String, timestamp: Long)
    fun getBookTimestamp(bookId: String): Long
    fun updateBookExtra(bookId: String, stopLocation: StopLocation?)
    fun updateBookItems(bookId: String, list: List<StopLocation>)
    fun updateBookDetails(bookId: String, deliveryInfo: DeliveryInfo?)
    fun updateBookSettings(bookId: String, flag: Boolean, list: List<String>?)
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
    fun isFeatureEnabled(feature: String?): Boolean
    fun isFaceMaskRequired(): Boolean
    fun getFleetSetting(): FleetSetting?
    fun getSupportInfo(): SupportInfo?
    fun getFaceMaskAuth(): CurrencySettings.FaceMaskAuth?
    fun getCardInfo(card: String): PaymentMethod?
    fun getTripList(): List<PaymentMethod>
    val latestVersion: String?
    fun setStatus(status: Int)
    fun setDriverStatus(status: String)
    fun setPhoneNumber(number: String)
    fun saveLocationWithName(location: android.location.Location, name: String)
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
    suspend fun updateBDestination(params: JSONObject): DestinationUpdateResult
    suspend fun deliveryCollect(params: JSONObject): ApiResponse
    suspend fun deliveryDeliver(params: JSONObject): ApiResponse
    suspend fun deliveryComplete(params: JSONObject): PaymentResult
    suspend fun sos(params: JSONObject): Any
    suspend fun sendSms(params: HashMap<String, Any>): Any
    suspend fun updateDriverLocation(params: HashMap<String, Any>): Any
    suspend fun getFlightInfo(params: JSONObject): FlightInfo
    suspend fun getSosPhoneNumber(params: JSONObject): NearbyResult
    suspend fun getFleetInfo(params: JSONObject): FleetInfo
    suspend fun uploadDeliveryImage(part: MultipartBody.Part, body: RequestBody): List<String>
    suspend fun getBookingsFinished(tripId: String): TripData
    suspend fun getTripDetail(tripId: String): TripData
    suspend fun acceptTrip(params: HashMap<String, Any>): TripData
    suspend fun startTripIntercity(params: JSONObject): TripStatus
}

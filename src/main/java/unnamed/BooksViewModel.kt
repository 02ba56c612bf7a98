/*
 * Connects booking screens to the repository. Most reads are returned as LiveData, either from
 * `liveData` builders that run one request per call or from backing MutableLiveData fields.
 * Actions such as drop-off offers, photo uploads, payments and status confirmations start
 * coroutines or repository callbacks. Loading is shown before a request and hidden after it
 * returns. Server confirmations pass through the two inner handler classes, which update the
 * stored book and then publish a (bookId, recipient order) pair through `getArrivalStatus()`.
 */
package unnamed

import android.app.Application
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class BooksViewModel(application: Application, repository: Repository) : BaseViewModel(application, repository) {

    private val contactsLiveData = MutableLiveData<ContactsResponse>()
    private val mNearbyFleetInfo = MutableLiveData<FleetInfo>()
    private val refLiveData = MutableLiveData<Pair<Int?, List<String>>>()
    private val closestFleetInfo = MutableLiveData<NearbyResult>()



    /**
     * Builds the directions request from the book's stops, then sends the drop-off offer with the
     * route distance. If the route call does not yield a `RouteInfo`, the distance falls back to
     * 0.0.
     */
    fun callDirectionChauffeur(book: Book, carPos: Location, destination: BookingPoint) = viewModelScope.launch{
        val list = book.listLocationItems()
        val origin = list.first().location?.latLngString.orEmpty()
        // The last stop is added first and then every stop in order. For stops A, B, C this gives
        // origin A and locations [C, A, B, C].
        val locations = mutableListOf<String>().also {
            list.last().location?.latLngString?.let(it::add)
            for (item in list) {
                item.location?.latLngString?.let(it::add)
            }
        }
        val distance = (routeRepository(context).getDirections(
            origin, locations.toTypedArray(), true, repository.latestVersion
        ) as? RouteInfo)?.distance ?: 0.0
        sendDropOff(book, carPos, destination, direction = true, distance)
    }

    fun sendDropOff(book: Book,carPos: Location,destination: BookingPoint,direction: Boolean,distance: Double) {
        // An absent or empty capacity becomes "4".
        val capacity = (book.capacity ?: "").takeIf { it.isNotEmpty() } ?: "4"
        // The car type is "5|capacity" for the one listed package id and "4|capacity" otherwise.
        // For example, capacity "7" on any other package gives "4|7".
        val carType = if (book.packageId == "d259b6e0-e2a7-4f6b-8959-c21a69aa6c98") "5|$capacity" else "4|$capacity"
        val builder = BookingDropRequest.Builder(direction = direction,carPos = carPos, destination = destination,carType = carType,
            deliveryInfo = book.deliveryInfo, distance = distance,orderServiceId = book.serviceId
        )
        // The offer result goes to `handleOffer` with the same `direction` flag and book that
        // built the request.
        repository.itServiceOffer(builder.build()) { result ->
                handleOffer(direction, result, book)
        }
    }

    /**
     * Returns the same LiveData on every call. A null request result skips `setValue`, so the
     * previous value stays.
     */
    fun getContacts(fleetId: String): LiveData<ContactsResponse> {
        viewModelScope.launch {
            ViewUtils.performSafeRequest{
                repository.getContacts()
            }?.let(contactsLiveData::setValue)
        }
        return contactsLiveData
    }

    fun getSOSNumber(lng: Double, lat: Double) = liveData<NearbyResult?>(Dispatchers.IO) {
        emitSosNumber(lng, lat)
    }

    /**
     * Stores the SOS number in the repository only when a result arrives, but emits the result
     * even when it is null, so observers always receive one value.
     */
    private suspend fun LiveDataScope<NearbyResult?>.emitSosNumber(longitude: Double, latitude: Double) {
        // The coordinates go in longitude-then-latitude order.
        val locationArray = JSONArray(listOf(longitude, latitude))
        val body = JSONObject().apply {
            put("geo", locationArray)
        }
        val emergencyContactsInfo = ViewUtils.performSafeRequest {
            repository.getSosPhoneNumber(body)
        }
        emergencyContactsInfo?.let { repository.setPhoneNumber(it.sosPhoneNumber) }
        emit(emergencyContactsInfo)
    }

    fun getClosestFleetInfo() : LiveData<NearbyResult> {
        return closestFleetInfo
    }
    fun getFleetInfo() : LiveData<FleetInfo> {
        return mNearbyFleetInfo
    }

    /**
     * Unlike the no-argument overload, this one returns a new LiveData per call that emits a
     * single, possibly null, response. A null `corporateId` is sent as "".
     */
    fun getFleetInfo(fleetId: String, vehicleType: String, corporateId: String?) = liveData {
        val body = RequestParams.fleetInfo(fleetId, vehicleType, corporateId ?: "")
        val response = ViewUtils.performSafeRequest {
            repository.getFleetInfo(body)
        }
        emit(response)
    }

    fun getRefLiveData() : LiveData<Pair<Int?, List<String>>> {
        return refLiveData
    }

    fun getUser() : String? {
        return repository.getDriverInfo()?.accountNumber
    }

    fun getRouteForHome(optimize: Boolean) : Route {
        return repository.getRouteForHome(optimize)
    }

    fun getBooks() = repository.getBooks()

    /**
     * A null id yields an absent LiveData instead of a repository lookup.
     */
    fun getBookDetail(bookId: String?) : LiveData<Book?> {
        return if(bookId != null) repository.getBookDetail(bookId)
        else AbsentLiveData.create()
    }

    /**
     * Callback for requests whose result is not needed here.
     */
    private val ignoredResult: (Any) -> Unit = { }

    /**
     * A null destination produces a LiveData that never emits and never shows loading.
     */
    fun confirmChangeDes(destination: StopLocation?, bookId: String) = liveData<StopLocation> {
        if (destination != null) {
            showLoading()
            changeDestination(this, destination, bookId)
        }
    }

    /**
     * The repository change finishes before the new destination is emitted. Loading is then
     * hidden, and the updated book is appended to the activity.
     */
    suspend fun changeDestination(scope: LiveDataScope<StopLocation>, newDestination: StopLocation, bookId: String
    ) {
        val book = repository.changeDestination(newDestination, bookId)
        scope.emit(newDestination)
        hideLoading()
        context.appendActivity(book)
    }

    /**
     * The offer is notified with `retain = false` before the type-specific step. Client type 55
     * calls `uploadFile` with no photo, type 66 cancels with a discarded result, and any other
     * type only notifies.
     */
    fun cancelBook(clientType: Int, bookId: String) {
        notifyOffer(bookId, retain = false, location = null)
        when (clientType) {
            55 -> uploadFile(bookId, null, null, clientType)
            66 -> cancelBooking(bookId, ignoredResult)
        }
    }

    fun uploadFile(bkId: String?, photo: File?, recipient: DeliveryInfo.DeliveryRecipient?, pendingAction: Int
    ) = liveData<Pair<Int?, List<String>>>(Dispatchers.IO) {
        // A null id or photo ends the block without emitting.
        uploadPhoto(bkId ?: return@liveData, photo ?: return@liveData, recipient, pendingAction)
    }

    /**
     * Sends the book id as a text/plain part and the photo as a PNG form part named "files".
     */
    private suspend fun LiveDataScope<Pair<Int?, List<String>>>.uploadPhoto(bkId: String, photo: File, recipient: DeliveryInfo.DeliveryRecipient?, pendingAction: Int) {
        val description = bkId.toRequestBody("text/plain".toMediaTypeOrNull())
        val requestFile: RequestBody = photo.asRequestBody("image/png".toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData("files", photo.name, requestFile)
        showLoading()
        val value = ViewUtils.performSafeRequest {
            repository.uploadDeliveryImage(body, description)
        }
        hideLoading()
        // On a failed request, an empty list is still emitted with the recipient's order, so the
        // observer can tell which recipient the attempt was for.
        if(value == null){
            emit(Pair(recipient?.order, mutableListOf()))
            return
        }else{
            val imageUrls = value.map {
                if (it.startsWith("http")) it
                else repository.sessionId + it
            }
            // The boolean passed to `updateBookSettings` is true only when `pendingAction` is
            // 1235.
            repository.updateBookSettings(bkId, pendingAction == 1235, imageUrls)
            emit(Pair(recipient?.order, imageUrls))
        }
    }

    /**
     * Notifies the offer with retain set to true on the calling thread, then runs the payment on
     * IO.
     */
    fun payForBooking(bookId: String, pointId: Long, location: Location?, paymentType: Int) {
        notifyOffer(bookId, true, location)
        viewModelScope.launch(Dispatchers.IO) {
            paymentCart(paymentType, listOf(bookId), pointId, ignoredResult)
        }
    }

    /**
     * Returns early if the id is null or the book LiveData holds no value yet, because `.value` is
     * read synchronously.
     */
    fun deliveredBooking(bkId: String?) {
        if(bkId == null) return
        val book = repository.getBookDetail(bkId).value ?: return
        // The handler gets a null recipient, so it marks delivered only recipients whose order
        // equals null.
        confirmBooking(bkId,  DeliveredResponseHandler(book, bkId, null))
    }

    fun arrivedBooking(bkId: String?, recipient: DeliveryInfo.DeliveryRecipient?) {
        if(bkId == null) return
        val book = repository.getBookDetail(bkId).value ?: return
        // Always passes "buyer", which selects the priority-15 branch of the handler.
        confirmBooking(bkId, BookedResponseHandler("buyer", bkId, book, recipient))
    }

    /**
     * Callback that acts only on return code 1. It marks matching recipients "delivered", resets
     * book settings, saves the delivery info, and publishes arrival status. It then starts GPS
     * tracking using the trip's stored locations and distance.
     */
    private inner class DeliveredResponseHandler(
        private val book: Book,
        private val bookId: String,
        private val recipient: DeliveryInfo.DeliveryRecipient?) : (ApiResponse) -> Unit {

        override fun invoke(response: ApiResponse) {
            if(response.returnCode == 1){
                book.deliveryInfo?.recipients?.forEach {
                    if(it.order == recipient?.order){
                        it.status = "delivered"
                    }
                }
                repository.updateBookSettings(bookId, false, null)
                repository.updateBookDetails(bookId, book.deliveryInfo)
                getArrivalStatus().value = bookId to recipient?.order
                val rideData = repository.getRouteTrip(bookId)
                dispatchTrackGps(book.pickup?.latLngString, book.destination?.latLngString, rideData.locations, rideData.distance, bookId)
            }
        }

    }

    /**
     * Callback that, on return code 1, sets priority 15 for "buyer". For any other client it sets
     * priority 14, marks every recipient "booked", and saves the delivery info. On return code 1
     * it publishes arrival status; any other code goes to `handleError`.
     */
    private inner class BookedResponseHandler(
        private val client: String,
        private val bookId: String,
        private val book: Book,
        private val recipient: DeliveryInfo.DeliveryRecipient?) : (ApiResponse) -> Unit {

        override fun invoke(response: ApiResponse) {
            if(response.returnCode == 1){
                if (client == "buyer") {
                    repository.setBookPriority(bookId, 15)
                }
                else {
                    repository.setBookPriority(bookId, 14)
                    book.deliveryInfo?.recipients?.forEach {
                        it.status = "booked"
                    }
                    repository.updateBookDetails(bookId, book.deliveryInfo)
                }
                getArrivalStatus().value = bookId to recipient?.order
            }
            else{
                handleError(bookId)
            }
        }

    }

}

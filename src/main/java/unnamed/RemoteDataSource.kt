/*
 * Talks to the dispatch server in two ways: suspend HTTP calls, and a line-based TCP socket held
 * by SocketManager whose events reach the app bus on the main thread. The suspend calls other than
 * sendTrackOnline go through post, which builds the body, runs call on the IO dispatcher and
 * parses the JSON answer into the declared return type. Login and token refresh use OkHttp's
 * enqueue instead and write their answers into the LocalDataSource, whose server URL, access token
 * and socket port each request and connect read back. Socket work runs on one background thread,
 * so connect, send and disconnect happen in the order they are called.
 */
package unnamed

import android.location.Location
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.net.URI
import java.util.concurrent.Executors
import java.util.concurrent.TimeoutException
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject

/**
 * This class only holds LoginCallback; login calls the callback from an OkHttp background thread,
 * not the main thread.
 */
class LoginHandler {
    /** Hears the login's end: the server's returnCode (-1 when it was not reached) and the driver then stored. */
    fun interface LoginCallback {
        fun onResult(returnCode: Int, driver: DriverInfo?)
    }
}

/**
 * The live connection to the dispatch server: a TCP socket to its host at the stored port, one text line per message.
 * The server's lines are JSON objects naming what they are: {"event":"bookUpdate","book":{...}} (a booking changed, with
 * its updateStatus) and {"event":"tripFinish","tripId":"..."} (a trip finished); each is handed on, on the main thread,
 * on the app's bus as BookUpdateEvent or TripFinishEvent.
 */
class SocketManager {
    enum class SocketState { CONNECTING, CONNECTED, DISCONNECTED }

    /**
     * Volatile because callers read it while the io thread writes it; CONNECTING is set on the
     * caller's thread before the queued work runs, so a check made right after connect already
     * sees it.
     */
    @Volatile var state = SocketState.DISCONNECTED
    private var socket: Socket? = null
    /**
     * One thread runs connect, send and disconnect in submit order, so a send queued after connect
     * waits until the socket is open or has failed.
     */
    private val io = Executors.newSingleThreadExecutor()

    fun connect(host: String, port: Int) {
        state = SocketState.CONNECTING
        io.execute {
            // Any earlier socket is closed first; its reader thread then ends when its stream
            // fails inside runCatching.
            socket?.close()
            state = try {
                // Socket(host, port) blocks the io thread until it connects or fails; the daemon
                // reader then hands each received line to receive until the stream ends.
                socket = Socket(host, port).also { s -> thread(isDaemon = true) { runCatching { s.getInputStream().bufferedReader().forEachLine(::receive) } } }
                SocketState.CONNECTED
            } catch (e: IOException) {
                SocketState.DISCONNECTED
            }
        }
    }

    private fun receive(line: String) {
        // A line that is not a JSON object is dropped, and so is an object whose event is missing
        // or unknown.
        val message = runCatching { JsonParser.parseString(line).asJsonObject }.getOrNull() ?: return
        val event = when (message["event"]?.asString) {
            "bookUpdate" -> BookUpdateEvent(Gson().fromJson(message["book"], Book::class.java))
            "tripFinish" -> TripFinishEvent()
            else -> return
        }
        // The event is posted from the main thread so subscribers may touch views; each message
        // makes a new Handler on the main looper.
        Handler(Looper.getMainLooper()).post { BaseBookFragment.BUS.post(event) }
    }

    /**
     * The write is queued behind any connect; while there is no socket, the line is not written
     * and no error is raised.
     */
    fun send(line: String) = io.execute { write(line) }
    /**
     * Each message is the line plus a newline, encoded as UTF-8, which is Kotlin's default for
     * toByteArray.
     */
    private fun write(line: String) = socket?.getOutputStream()?.write("$line\n".toByteArray())

    /**
     * Disconnect is queued like send, so lines sent before it are written first.
     */
    fun disconnect() = io.execute {
        socket?.close()
        socket = null
        state = SocketState.DISCONNECTED
    }
}

/** The dispatch server's refusal of a call: the HTTP status and the error that its answer names. */
class ServerException(status: Int, path: String, val error: ErrorResponse?) : IOException("HTTP $status from $path")

/**
 * The dispatch server's API: each call POSTs JSON to the server URL that the local store holds
 * (path /api/ + the call's name, the access token as Authorization) and parses the JSON answer.
 * A timeout is raised as TimeoutException, an HTTP error as IOException.
 */
class RemoteDataSource(private val local: LocalDataSource) {
    private val gson = Gson()
    private val client = OkHttpClient()
    /**
     * The type has no charset, so toRequestBody encodes the text as UTF-8.
     */
    private val json = "application/json".toMediaType()
    /**
     * Each RemoteDataSource owns its own SocketManager, so two instances keep two separate
     * connections.
     */
    private val socket = SocketManager()

    /**
     * The stored server URL and token are read on every call, so a change in LocalDataSource
     * applies to the next request. A base URL U and path getContacts give U/api/getContacts; with
     * no token, the Authorization header is empty.
     */
    private fun request(path: String, body: RequestBody) = Request.Builder().url(local.getServerUrl() + "/api/" + path)
        .header("Authorization", local.getAccessToken().orEmpty()).post(body).build()

    /**
     * Parts are added in argument order. A MultipartBody.Part goes in as it is; any other argument
     * must be a RequestBody and becomes the form field description with no file name. Any other
     * type fails with ClassCastException.
     */
    private fun form(vararg parts: Any) = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
        parts.forEach { if (it is MultipartBody.Part) addPart(it) else addFormDataPart("description", null, it as RequestBody) }
    }.build()

    /**
     * The blocking execute runs on the IO dispatcher and returns the open response, which the
     * caller must close.
     */
    private suspend fun call(path: String, body: Any?): okhttp3.Response = withContext(Dispatchers.IO) {
        // A RequestBody, such as a multipart form, is sent as it is with its own type. A
        // JSONObject is written by its toString, not by Gson's reflection. Any other value, such
        // as a map or a list, goes through Gson, and null becomes {}. For example, mapOf("tripId"
        // to "T1") is sent as {"tripId":"T1"}.
        val content = body as? RequestBody ?: (if (body is JSONObject) body.toString() else gson.toJson(body ?: emptyMap<String, Any>())).toRequestBody(json)
        try {
            client.newCall(request(path, content)).execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException(e.message)
        }
    }

    /**
     * Because T is reified, the TypeToken keeps the full type, so answers such as List<Route> are
     * parsed into their element classes rather than plain maps. use closes the response on both
     * paths.
     */
    private suspend inline fun <reified T> post(path: String, body: Any? = null): T = call(path, body).use { r ->
        if (!r.isSuccessful) throw ServerException(r.code, path, runCatching { gson.fromJson(r.body!!.charStream(), ErrorResponse::class.java) }.getOrNull())
        // On success the body must match T: bookIn, for example, needs a bare JSON number.
        gson.fromJson(r.body!!.charStream(), object : TypeToken<T>() {}.type)
    }

    /**
     * Skips post, so no answer is parsed. Success gives a retrofit Response with a null body. An
     * error keeps the raw status, with the body text copied into a new ResponseBody, because use
     * closes the original before the caller could read it.
     */
    suspend fun sendTrackOnline(element: JsonElement): retrofit2.Response<Void> = call("sendTrackOnline", element.toString().toRequestBody(json)).use {
        if (it.isSuccessful) retrofit2.Response.success(null, it) else retrofit2.Response.error(it.body!!.string().toResponseBody(), it)
    }

    /** Logs in; a 200 answer's response object is kept in the local store: token, settings and the driver. */
    fun login(queries: JSONObject, callback: LoginHandler.LoginCallback) {
        // enqueue returns at once, and this path has no TimeoutException conversion: a timeout
        // arrives in onFailure like any other IOException.
        client.newCall(request("login", queries.toString().toRequestBody(json))).enqueue(object : Callback {
            // Any transport failure reports -1 and no driver.
            override fun onFailure(call: Call, e: IOException) = callback.onResult(-1, null)

            override fun onResponse(call: Call, response: okhttp3.Response) {
                val answer = response.use { JsonParser.parseString(it.body!!.string()).asJsonObject }
                // The code is read from the JSON body, whatever the HTTP status was.
                val code = answer["returnCode"].asInt
                // Only code 200 writes to the store: first the whole response object, then its
                // driverInfo when present.
                if (code == 200) answer["response"].asJsonObject.let { session ->
                    local.saveAnswer(session)
                    session["driverInfo"]?.let { local.saveDriverInfo(gson.fromJson(it, DriverInfo::class.java)) }
                }
                // For any code, the callback gets the driver the store holds now, so a refused
                // login can still hand back a driver saved earlier.
                callback.onResult(code, local.getDriverInfo())
            }
        })
    }

    /**
     * Failures and non-2xx answers are ignored. On success the whole answer object goes to
     * saveAnswer, not its response field as in login.
     */
    fun refreshToken() {
        client.newCall(request("refreshToken", gson.toJson(mapOf("refreshToken" to local.getRefreshToken())).toRequestBody(json))).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {}

            override fun onResponse(call: Call, response: okhttp3.Response) {
                if (response.isSuccessful) local.saveAnswer(response.use { JsonParser.parseString(it.body!!.string()).asJsonObject })
            }
        })
    }

    /**
     * Only the host of the URL is used and the port comes from the store: a URL with host h and a
     * stored port of 8443 connects to h:8443.
     */
    fun connectSocket(server: String) = socket.connect(URI(server).host, local.getSocketPort())
    fun disconnectSocket() = socket.disconnect()
    /**
     * True from a successful open until a queued disconnect runs; CONNECTING counts as not
     * connected.
     */
    fun isSocketConnected() = socket.state == SocketManager.SocketState.CONNECTED
    fun getSocketState() = socket.state
    /**
     * A plain text line, not JSON: bookId B is sent as "unsubscribe B".
     */
    fun unsubscribeBooking(bookId: String) = socket.send("unsubscribe $bookId")

    /**
     * With no body, post sends {}.
     */
    suspend fun getContacts(): ContactsResponse = post("getContacts")
    suspend fun checkStatusRequest(params: HashMap<String, Any>): CheckStatusResponse = post("checkStatus", params)
    /**
     * params is copied through its string form before status is added, so the caller's JSONObject
     * stays unchanged. {"bookId":"B"} with status 3 is sent as {"bookId":"B","status":3}.
     */
    suspend fun updateStatusRequest(status: Int, params: JSONObject): Any = post("updateStatus", JSONObject(params.toString()).put("status", status))
    suspend fun completeBookRequest(params: JSONObject): Any = post("completeBook", params)
    suspend fun sendPaymentInfo(params: JSONObject): Any = post("sendPaymentInfo", params)
    /**
     * Gson serializes the Menu object as a nested object inside the map.
     */
    suspend fun getMenuData(menu: DeliveryInfo.Menu, currencyISO: String): MenuData = post("getMenuData", mapOf("menu" to menu, "currencyISO" to currencyISO))
    suspend fun notifyOffer(params: JSONObject): Any = post("notifyOffer", params)
    suspend fun cancelBooking(params: JSONObject): ApiResponse = post("cancelBooking", params)
    suspend fun paymentCart(params: JSONObject): ApiResponse = post("paymentCart", params)
    suspend fun confirmBooking(params: JSONObject): ApiResponse = post("confirmBooking", params)
    /**
     * For callers without coroutines. It runs in a new IO scope tied to no lifecycle and turns any
     * throwable, including HTTP errors and timeouts, into an ApiResponse with returnCode -1. The
     * callback runs on the main thread, and the returned Job can cancel the call.
     */
    fun itServiceOffer(request: BookingDropRequest, callback: (ApiResponse) -> Unit) = CoroutineScope(Dispatchers.IO).launch {
        val answer = runCatching { post<ApiResponse>("itServiceOffer", request) }.getOrElse { ApiResponse().apply { returnCode = -1 } }
        withContext(Dispatchers.Main) { callback(answer) }
    }

    suspend fun checkIntercity(): IntercityStatus = post("checkIntercity")
    suspend fun getDriverStatistics(params: HashMap<String, Any>): DriverStatistics = post("getDriverStatistics", params)
    suspend fun sendSms(params: HashMap<String, Any>): Any = post("sendSms", params)
    suspend fun getIntercityStatus(): IntercityStatus = post("getIntercityStatus")
    /**
     * The answer is the estimate object itself, not one wrapped in a response field.
     */
    suspend fun getTripEstimate(params: HashMap<String, Any>): TripData.TripEstimate = post("getTripEstimate", params)
    suspend fun addContact(params: HashMap<String, Any>): Any = post("addContact", params)
    suspend fun getPromotions(params: HashMap<String, Any>): Promotion = post("getPromotions", params)
    suspend fun resetPassword(params: HashMap<String, Any>): ResetPasswordResult = post("resetPassword", params)
    suspend fun createPaymentIntent(params: JSONObject): Any = post("createPaymentIntent", params)
    suspend fun denyBooking(params: JSONObject): Any = post("denyBooking", params)
    /**
     * Route's locations field is transient, so Gson neither reads nor writes it; only distance
     * comes from the answer.
     */
    suspend fun searchRoute(query: String, cityId: String): List<Route> = post("searchRoute", mapOf("query" to query, "cityId" to cityId))
    suspend fun updateDeviceToken(params: JSONObject): Any = post("updateDeviceToken", params)
    suspend fun editProfile(params: JSONObject): ProfileResponse = post("editProfile", params)
    suspend fun requestCabHailing(params: JSONObject): Book = post("requestCabHailing", params)
    suspend fun getEarnings(params: HashMap<String, Any>): EarningSummary = post("getEarnings", params)
    suspend fun sendChat(params: JSONObject): DismissEvent = post("sendChat", params)
    /**
     * A multipart form with the image part first and then body as the description field. call
     * sends it unchanged, with its multipart type.
     */
    suspend fun uploadDeliveryImage(part: MultipartBody.Part, body: RequestBody): List<String> = post("uploadDeliveryImage", form(part, body))
    suspend fun updateContact(params: HashMap<String, Any>): Any = post("updateContact", params)
    suspend fun transferBalance(params: HashMap<String, Any>): TransferResult = post("transferBalance", params)
    suspend fun deleteListCreditToken(params: JSONObject): CreditTokenList = post("deleteListCreditToken", params)
    suspend fun uploadImageChat(part: MultipartBody.Part, body: RequestBody): List<String> = post("uploadImageChat", form(part, body))
    suspend fun acceptBooking(params: HashMap<String, Any>): EntryList = post("acceptBooking", params)
    suspend fun getFaceMaskAuthSetting(params: HashMap<String, Any>): CurrencySettings.FaceMaskAuth = post("getFaceMaskAuthSetting", params)
    suspend fun getMenu(fleetId: String, language: String): MenuResult =
        post("getMenu", mapOf("fleetId" to fleetId, "language" to language))
    /**
     * A form that holds only the image part.
     */
    suspend fun verifyFaceMask(part: MultipartBody.Part): VerifyResult = post("verifyFaceMask", form(part))
    /**
     * params + force builds a new map, so the caller's HashMap gets no force key.
     */
    suspend fun acceptJob(params: HashMap<String, Any>, force: Boolean): EntryList = post("acceptJob", params + ("force" to force))
    suspend fun sos(params: JSONObject): Any = post("sos", params)
    suspend fun getInvoices(params: HashMap<String, Any>): InvoiceList = post("getInvoices", params)
    suspend fun withdraw(params: HashMap<String, Any>): WithdrawResult = post("withdraw", params)
    /**
     * put changes the caller's JSONObject, which holds force after the call.
     */
    suspend fun acceptJobWithBody(params: JSONObject, force: Boolean): EntryList = post("acceptJobWithBody", params.put("force", force))
    suspend fun cancel(params: JSONObject): Any = post("cancel", params)
    suspend fun acceptTrip(params: HashMap<String, Any>): TripData = post("acceptTrip", params)
    suspend fun startTrip(params: JSONObject): StartTripResult = post("startTrip", params)
    suspend fun deliveryCollect(params: JSONObject): ApiResponse = post("deliveryCollect", params)
    suspend fun getFleetInfo(params: JSONObject): FleetInfo = post("getFleetInfo", params)
    suspend fun deliveryComplete(params: JSONObject): PaymentResult = post("deliveryComplete", params)
    suspend fun getFleetInfoById(fleetId: String, language: String): FleetByIdResult =
        post("getFleetInfoById", mapOf("fleetId" to fleetId, "language" to language))
    suspend fun startTripIntercity(params: JSONObject): TripStatus = post("startTripIntercity", params)
    suspend fun deliveryDeliver(params: JSONObject): ApiResponse = post("deliveryDeliver", params)
    suspend fun topUpForPax(params: HashMap<String, Any>): TopUpResult = post("topUpForPax", params)
    suspend fun removeBankProfile(params: HashMap<String, Any>): Any = post("removeBankProfile", params)
    suspend fun getFlightInfo(params: JSONObject): FlightInfo = post("getFlightInfo", params)
    /**
     * Status is read through its SerializedName values, so a status of 2 or "2" becomes STARTED.
     */
    suspend fun getTripDetail(tripId: String): TripData = post("getTripDetail", mapOf("tripId" to tripId))
    suspend fun topUpGCash(params: HashMap<String, Any>): GCashResult = post("topUpGCash", params)
    suspend fun createCreditToken(params: JSONObject): CreditToken = post("createCreditToken", params)
    suspend fun readInbox(params: JSONObject): Any = post("readInbox", params)
    suspend fun topupDriverBalance(params: JSONObject): DriverBalanceTopUp = post("topupDriverBalance", params)
    suspend fun editReferralCode(params: HashMap<String, Any>): ReferralCodeResult = post("editReferralCode", params)
    suspend fun referUser(params: JSONObject): ReferralResult = post("referUser", params)
    suspend fun trackNotify(params: HashMap<String, Any>): Any = post("trackNotify", params)
    suspend fun translate(text: String, sourceLanguage: String, targetLanguage: String, bookId: String, messageId: String): Translation = post("translate",
        mapOf("text" to text, "sourceLanguage" to sourceLanguage, "targetLanguage" to targetLanguage, "bookId" to bookId, "messageId" to messageId))
    suspend fun getAboutSetting(params: HashMap<String, Any>): AboutResult = post("getAboutSetting", params)
    suspend fun getHeatMapsLocation(params: HashMap<String, Any>): HeatMapLocations = post("getHeatMapsLocation", params)
    suspend fun getDefaultTopUpValue(currencyCode: String): DefaultTopUpValue =
        post("getDefaultTopUpValue", mapOf("currencyCode" to currencyCode))
    suspend fun updateBankingInfo(params: HashMap<String, Any>): BankingInfoResult = post("updateBankingInfo", params)
    suspend fun getInboxDetail(inboxId: String): InboxDetail = post("getInboxDetail", mapOf("inboxId" to inboxId))
    suspend fun markReceivedMP(params: JSONObject): Any = post("markReceivedMP", params)
    suspend fun getInboxUnread(params: HashMap<String, Any>): InboxUnread = post("getInboxUnread", params)
    suspend fun pushLanguage(params: HashMap<String, Any>): Any = post("pushLanguage", params)
    suspend fun getReceipt(params: HashMap<String, Any>): TripReceipt = post("getReceipt", params)
    suspend fun getWalletBalance(params: HashMap<String, Any>): WalletBalance = post("getWalletBalance", params)
    suspend fun getIntercityZoneName(zoneId: String): IntercityZoneName = post("getIntercityZoneName", mapOf("zoneId" to zoneId))
    suspend fun drop(params: JSONObject): TicketResult = post("drop", params)
    suspend fun joinQueue(params: JSONObject): JoinQueueResult = post("joinQueue", params)
    suspend fun updateBDestination(params: JSONObject): DestinationUpdateResult = post("updateBDestination", params)
    suspend fun getBanners(params: HashMap<String, Any>): List<Tag> = post("getBanners", params)
    suspend fun leaveQueue(params: JSONObject): LeaveQueueResult = post("leaveQueue", params)
    suspend fun sendFeedback(params: JSONObject): Any = post("sendFeedback", params)
    suspend fun getCashWalletInfo(params: HashMap<String, Any>): CashWallet = post("getCashWalletInfo", params)
    suspend fun getReferralHistoryNew(params: HashMap<String, Any>): ReferralHistory = post("getReferralHistoryNew", params)
    suspend fun loadMessage(bookId: String): List<DismissEvent> = post("loadMessage", mapOf("bookId" to bookId))
    suspend fun getBonusTopUp(params: HashMap<String, Any>): BonusTopUp = post("getBonusTopUp", params)
    suspend fun getChatInfo(bookId: String): ChatInfo = post("getChatInfo", mapOf("bookId" to bookId))
    suspend fun removeContact(params: HashMap<String, Any>): Any = post("removeContact", params)
    suspend fun getReferralReport(params: HashMap<String, Any>): ReferralReport = post("getReferralReport", params)
    suspend fun reportIssue(params: JSONObject): Any = post("reportIssue", params)
    suspend fun getBookingMarketPlace(params: HashMap<String, Any>): MarketplaceBookings = post("getBookingMarketPlace", params)
    suspend fun sendMailApp(params: JSONObject): Any = post("sendMailApp", params)
    suspend fun getBookingsFinished(tripId: String): TripData = post("getBookingsFinished", mapOf("tripId" to tripId))
    suspend fun getMyTrips(params: JSONObject): MyTrips = post("getMyTrips", params)
    /**
     * The answer must be a bare JSON number, such as 1, which Gson reads as Int.
     */
    suspend fun bookIn(): Int = post("bookIn")
    suspend fun getListCard(params: JSONObject): CardList = post("getListCard", params)
    /**
     * reasonId goes as a number: 4 is sent as {"reasonId":4}.
     */
    suspend fun bookOff(reasonId: Int): Int = post("bookOff", mapOf("reasonId" to reasonId))
    suspend fun getDocuments(params: JSONObject): ArrayList<Document> = post("getDocuments", params)
    suspend fun getReport(params: HashMap<String, Any>): Report = post("getReport", params)
    suspend fun noShowCountDown(params: JSONObject): BookingActionResult = post("noShowCountDown", params)
    suspend fun arriveBooking(params: JSONObject): BookingActionResult = post("arriveBooking", params)
    suspend fun getCars(params: JSONObject): List<Car> = post("getCars", params)
    suspend fun getListInbox(params: HashMap<String, Any>): InboxList = post("getListInbox", params)
    suspend fun getReportSettlement(params: HashMap<String, Any>): ReportSettlement = post("getReportSettlement", params)
    suspend fun driverCancel(params: JSONObject): Any = post("driverCancel", params)
    suspend fun updateKeyReferralEdited(params: HashMap<String, Any>, referralCode: String): UserProfile =
        post("updateKeyReferralEdited", params + ("referralCode" to referralCode))
    suspend fun ticketDetail(params: JSONObject): TicketResult = post("ticketDetail", params)
    suspend fun getCashWalletHistory(params: HashMap<String, Any>): CashWalletHistory = post("getCashWalletHistory", params)
    suspend fun getRouteDetail(routeId: String, page: Int, language: String): RouteDetail =
        post("getRouteDetail", mapOf("routeId" to routeId, "page" to page, "language" to language))
    /**
     * The body is a JSON array with one object per booking map, not a single object.
     */
    suspend fun denyMarketplaceBooking(bookings: ArrayList<HashMap<String, Any>>): Any = post("denyMarketplaceBooking", bookings)
    suspend fun dropExtraDestination(params: JSONObject): DropExtraDestinationResult = post("dropExtraDestination", params)
    suspend fun getCashWalletSummary(params: HashMap<String, Any>): CashWallet = post("getCashWalletSummary", params)
    suspend fun getSosPhoneNumber(params: JSONObject): NearbyResult = post("getSosPhoneNumber", params)
    suspend fun offerTrip(params: HashMap<String, Any>): TripOffer = post("offerTrip", params)
    suspend fun pickup(params: JSONObject): PickupResult = post("pickup", params)
    suspend fun getListQueue(params: JSONObject): ArrayList<QueueItem> = post("getListQueue", params)
    suspend fun noShow(params: JSONObject): NoShowResult = post("noShow", params)
    suspend fun callStreetETA(params: HashMap<String, Any>): StreetEta = post("callStreetETA", params)
    suspend fun getClientSecret(params: HashMap<String, Any>): ClientSecret = post("getClientSecret", params)
    suspend fun getListRoute(page: Int, keyword: String): List<Route> = post("getListRoute", mapOf("page" to page, "keyword" to keyword))
    /**
     * Goes through post, so a refused location update throws ServerException to the caller.
     */
    suspend fun updateDriverLocation(params: HashMap<String, Any>): Any = post("updateDriverLocation", params)
    suspend fun requestChangePaymentMethod(params: JSONObject): Any = post("requestChangePaymentMethod", params)
    suspend fun getTokenMapProvider(params: JSONObject): Any = post("getTokenMapProvider", params)
    suspend fun cancelTripIntercity(params: JSONObject): IntercityCancelResult = post("cancelTripIntercity", params)
    suspend fun checkVersion(): VersionInfo = post("checkVersion")
    suspend fun getListTransactionHistory(params: HashMap<String, Any>): TransactionHistory = post("getListTransactionHistory", params)
    suspend fun getOtherApps(params: HashMap<String, Any>): Any = post("getOtherApps", params)
    suspend fun getTrackingLink(bookId: String): TrackingLink = post("getTrackingLink", mapOf("bookId" to bookId))
    suspend fun changePassword(params: JSONObject): ChangePasswordResult = post("changePassword", params)
    suspend fun getContentShareReferral(fleetId: String, driverId: String, channel: String, language: String): SocialMediaContainer =
        post("getContentShareReferral", mapOf("fleetId" to fleetId, "driverId" to driverId, "channel" to channel, "language" to language))
    suspend fun deleteListInbox(params: JSONObject): Any = post("deleteListInbox", params)
    suspend fun checkDriverBalance(params: JSONObject): DriverBalance = post("checkDriverBalance", params)
    /**
     * page, limit and status go as JSON numbers next to the routeId string.
     */
    suspend fun getListTripsOfRoute(page: Int, limit: Int, routeId: String, status: Int): List<TripData> =
        post("getListTripsOfRoute", mapOf("page" to page, "limit" to limit, "routeId" to routeId, "status" to status))
    suspend fun logout(params: JSONObject): Any = post("logout", params)
    suspend fun checkBankingStatus(params: HashMap<String, Any>): BankingStatus = post("checkBankingStatus", params)
    suspend fun getSettingMarketPlace(params: HashMap<String, Any>): MarketplaceSetting = post("getSettingMarketPlace", params)
    suspend fun markReceived(params: JSONObject): Any = post("markReceived", params)
    /**
     * geo lists longitude before latitude: a fix at latitude 10.5 and longitude 106.5 is sent as
     * [106.5,10.5].
     */
    suspend fun checkFleetCode(fleetCode: String, phone: String, country: String, location: Location, language: String): FleetByIdResult = post("checkFleetCode",
        mapOf("fleetCode" to fleetCode, "phone" to phone, "country" to country, "geo" to listOf(location.longitude, location.latitude), "language" to language))
    /**
     * The HashMap is sent by Gson as one JSON object, and its error answers are handled like every
     * other post call.
     */
    suspend fun getSettlementReport(params: HashMap<String, Any>): SettlementReport = post("getSettlementReport", params)
}

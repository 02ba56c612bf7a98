/*
 * Tests the booking, books and location view models as their activities obtain them, against a
 * DispatchServer and a GoogleMapsServer. login, run before each test, points the repository at
 * both servers, seeds three places and logs in as ann. Each test stores its books both locally and
 * on the server with book, records LiveData values with record, and then calls view model methods.
 * until pumps the main looper until the recordings reach an expected size, and calls reads back
 * the requests the server logged under a path.
 */
package unnamed

import android.content.Intent
import android.location.Location
import android.os.Looper
import androidx.lifecycle.LiveData
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.qup.driver.ui.bookings.BookingActivity
import com.qup.driver.ui.bookings.BooksActivity
import com.qupworld.pegasusdriver.R
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The view models as their host activities get them from the app's factory, against the dispatch and Google stand-ins. */
@RunWith(RobolectricTestRunner::class)
class ViewModelTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApp
    private val repo = app.component.dataRepository()
    private val server = DispatchServer()
    private val maps = GoogleMapsServer()
    /**
     * Every call is made from here. Place p3 lies within a few tens of metres of it, and the
     * drop-off address expected later is p3's.
     */
    private val here = Location("gps").apply { latitude = 10.80; longitude = 106.70 }

    private fun json(text: String) = JsonParser.parseString(text).asJsonObject

    @Before
    fun login() {
        repo.saveServerConfig(server.url, "test", "fleet1", server.socketPort, true, "", "", "id", "secret", "", maps.url, null, null)
        maps.keys += "AIzaTest"
        // p1 and p2 both contain "ben", which addressSearchFindsPlacesAndKeepsTheChosenName
        // searches for. p3 does not.
        maps.places += GoogleMapsServer.Place("p1", "Ben Thanh Market", "Le Loi, District 1", 10.7725, 106.6980)
        maps.places += GoogleMapsServer.Place("p2", "Ben Nghe Port", "Ton Duc Thang, District 1", 10.7690, 106.7070)
        maps.places += GoogleMapsServer.Place("p3", "Dock", "Dock Road, District 4", 10.8001, 106.7001)
        server.drivers["ann"] = json("""{"password":"pw","session":{"accessToken":"tok","userId":"U1","googleKey":"AIzaTest","addressFormat":1}}""")
        val latch = CountDownLatch(1)
        repo.login(JSONObject().put("username", "ann").put("password", "pw")) { _, _ -> latch.countDown() }
        assertTrue(latch.await(10, TimeUnit.SECONDS))
    }

    @After
    fun stop() {
        RouteRepository.refresh()
        // runCatching is needed because failedCallShowsTheError has already closed the server.
        runCatching { server.close() }
        maps.close()
    }

    /** Stores the book here and on the server. */
    private fun book(text: String): Book {
        // The same text is parsed twice, once into a Book for the repository and once into a
        // JsonObject for the server, so both sides start identical. bookId must be present, or !!
        // throws.
        val book = Gson().fromJson(text, Book::class.java)
        server.books[book.bookId!!] = json(text)
        repo.saveBook(book)
        return book
    }

    /**
     * observeForever keeps the observer for the rest of the test. LiveData also delivers an
     * already-set value on subscription.
     */
    private fun <T> LiveData<T>.record() = mutableListOf<T?>().also { values -> observeForever { values += it } }

    /**
     * Works like waitFor but adds a failure message. The looper is idled before the deadline
     * check.
     */
    private fun until(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    /**
     * Each call builds a new BookingActivity for B1 and returns its view model. Tests store B1
     * after the model exists.
     */
    private fun bookingViewModel() = Robolectric.buildActivity(BookingActivity::class.java, BookingActivity.newIntent(app, "B1")).setup().get().viewModel

    private fun booksActivity() = Robolectric.buildActivity(BooksActivity::class.java, Intent(app, BooksActivity::class.java)).setup().get()

    /**
     * Logged entries have the form "path json". The space in the prefix stops a path from also
     * matching longer paths that start with it.
     */
    private fun calls(path: String) = server.calls.filter { it.startsWith("$path ") }.map { JSONObject(it.substringAfter(" ")) }

    @Test
    fun arrivePickUpAndDropOffThroughTheExtraDestination() {
        val vm = bookingViewModel()
        val status = vm.bookStatus.record()
        book("""{"bookId":"B1","tripId":"T1","status":2,"fare":18.0,"durationCountdownNoshow":300,"pickup":{"address":"Quay","geo":[106.69,10.78]},
            "extraDestination":[{"address":"Mall","geo":[106.71,10.81]}],"destination":{"address":"Home","geo":[106.72,10.82]}}""")
        // Arriving moves B1 from status 2 to 3, and the stored durationCountdownNoshow of 300
        // survives it.
        vm.callArrived(repo.getBookById("B1")!!, here, null, "driver")
        until { status.size == 1 }
        assertEquals("B1" to 3, status[0])
        // The value is read from the Book table directly, not through the repository.
        val countdown = AppDatabaseHelper(app).readableDatabase.rawQuery("SELECT durationCountdownNoshow FROM Book WHERE bookId=?", arrayOf("B1"))
            .use { it.moveToFirst(); it.getInt(0) }
        assertEquals(300, countdown)

        vm.callPickup(repo.getBookById("B1")!!, here)
        until { status.size == 2 }
        assertEquals("B1" to 4, status[1])
        assertEquals(4, repo.getBookById("B1")!!.status)

        // The first drop-off only marks the extra destination as dropped. bookStatus still emits
        // B1 at 4, and no drop call is sent. The second drop-off ends at the destination, emits B1
        // at 5 and sends drop.
        vm.dropOff("B1", here)
        until { status.size == 3 }
        assertEquals(true, repo.getBookById("B1")!!.extraDestination!![0].isDropped)
        assertTrue(calls("drop").isEmpty())
        vm.dropOff("B1", here)
        until { status.size == 4 }
        assertEquals(listOf("B1" to 4, "B1" to 5), status.drop(2))
        val drop = calls("drop").single()
        // The drop's address is the one the maps server returns for here, which is p3's Dock Road.
        assertEquals("Dock Road, District 4", drop.getString("address"))
        assertTrue(drop.getDouble("distanceGG") > 2000)
        // The receipt keeps the book's fare of 18.0.
        assertEquals(18.0, repo.getBookReceipt("B1")!!.fare, 0.0)
        assertEquals(5, repo.getBookById("B1")!!.status)
    }

    @Test
    fun multiPointDropSavesTheTicketOnlyOnTheLastPoint() {
        val vm = bookingViewModel()
        val status = vm.bookStatus.record()
        val book = book("""{"bookId":"B1","status":4,"fare":9.0,"puPoints":[{"order":1,"status":"engaged","address":{"geo":[106.69,10.78]}}],
            "doPoints":[{"order":1,"address":{"geo":[106.70,10.80]}},{"order":2,"address":{"geo":[106.72,10.82]}}]}""")
        // Both doPoints emit status 5, but the receipt exists only after the second, last point.
        vm.sendDropOff(book, here, book.doPoints!![0])
        until { status.size == 1 }
        assertNull(repo.getBookReceipt("B1"))
        vm.sendDropOff(book, here, book.doPoints!![1])
        until { status.size == 2 }
        assertEquals(listOf("B1" to 5, "B1" to 5), status)
        assertEquals(9.0, repo.getBookReceipt("B1")!!.fare, 0.0)
        assertTrue(calls("drop").last().getDouble("distanceGG") > 4000)
    }

    @Test
    fun aMultiPointBooksPickUpsAreTakenOneByOne() {
        val vm = bookingViewModel()
        val status = vm.bookStatus.record()
        val book = book("""{"bookId":"B1","status":3,"puPoints":[{"order":1,"address":{"geo":[106.69,10.78]}},{"order":2,"address":{"geo":[106.70,10.79]}}]}""")
        // Each pick-up point is sent and awaited in turn. Both calls emit status 4, and both
        // points end up engaged.
        book.puPoints!!.forEachIndexed { i, point ->
            vm.callChauffeurPickUp(book, here, point)
            until { status.size == i + 1 }
        }
        assertEquals(listOf("B1" to 4, "B1" to 4), status)
        assertEquals(listOf("engaged", "engaged"), repo.getBookById("B1")!!.puPoints!!.map { it.status })
    }

    @Test
    fun aFlightLookupEmitsTheFlightOrTheDefaultError() {
        val vm = bookingViewModel()
        val errors = vm.error.record()
        server.flights["VN12"] = json("""{"airline":"VN","flightNumber":"12","ident":"VN12","faFlightID":"VN12-1","departuretime":1000,"arrivaltime":5000}""")
        // A known flight comes back field by field. The unknown ident XX9 posts error_default on
        // error instead.
        val flights = vm.getFlightInfo("VN12", 1000, "VN12-1").record()
        until { flights.isNotEmpty() }
        val flight = flights[0]!!
        assertEquals(listOf("VN", "12", "VN12", "VN12-1", 1000L, 5000L),
            listOf(flight.airline, flight.flightNumber, flight.ident, flight.faFlightId, flight.departuretime, flight.arrivaltime))
        vm.getFlightInfo("XX9", 1000, null).record()
        until { errors.isNotEmpty() }
        assertEquals(listOf(R.string.error_default), errors)
    }

    @Test
    fun noShowRemovesTheBookOrShowsWhyNot() {
        val vm = bookingViewModel()
        val status = vm.bookStatus.record()
        val errors = vm.errorMessage.record()
        val loading = vm.loading.record()
        book("""{"bookId":"B2","status":3}""")
        // The first no-show removes B2 and emits status 9. The repeat, with B2 gone, shows
        // error_no_show_message. until waits for loading to end as well as for the message.
        vm.requestNoShow("B2", null, here)
        until { status.isNotEmpty() }
        assertEquals("B2" to 9, status[0])
        assertNull(repo.getBookById("B2"))
        vm.requestNoShow("B2", null, here)
        until { errors.isNotEmpty() && loading.last() == false }
        assertEquals(R.string.error_no_show_message, errors[0])
    }

    @Test
    fun changingTheStatusAndCompletingTheBookEndTheirLoading() {
        val vm = bookingViewModel()
        val loading = vm.loading.record()
        book("""{"bookId":"B8","status":5}""")
        // Each call must record exactly one true and then one false. Any extra emission would stop
        // the equality wait from passing.
        vm.changeStatus("B8", 6)
        until { loading == listOf(true, false) }
        vm.completeBook(JSONObject().put("bookId", "B8"))
        until { loading == listOf(true, false, true, false) }
        assertEquals(listOf(6, "B8"), listOf(calls("updateStatus").single().getInt("status"), calls("completeBook").single().getString("bookId")))
    }

    @Test
    fun checkStatusRemovesClosedBooksWithTheirMessage() {
        val vm = bookingViewModel()
        val messages = vm.messageEvent.record()
        // Statuses 7 to 10 each have their own message. For status 10, the operator message takes
        // the book id and the pickup address up to its first comma: "Dock, District 4" gives Dock.
        val expected = mapOf(7 to app.getString(R.string.book_completed_by_cc), 8 to app.getString(R.string.book_canceled_by_incident),
            9 to app.getString(R.string.book_no_show_by_cc, "B3"), 10 to app.getString(R.string.book_canceled_by_operator, "B3", "Dock"))
        for ((code, message) in expected) {
            book("""{"bookId":"B3","status":$code,"pickup":{"address":"Dock, District 4","geo":[106.7,10.8]}}""")
            vm.checkStatus("B3")
            // Status 7 produces the first message, so after status c there are c - 6 messages, for
            // example 4 after status 10.
            until { messages.size == code - 6 }
            assertEquals(message, messages.last())
            assertNull(repo.getBookById("B3"))
        }
        // a book that another driver now holds is dropped too
        book("""{"bookId":"B3","status":4,"driverUserId":"U2"}""")
        vm.checkStatus("B3")
        until { messages.size == 5 }
        assertEquals(-2, messages.last())
    }

    @Test
    fun failedCallShowsTheError() {
        val vm = bookingViewModel()
        val errors = vm.error.record()
        val book = book("""{"bookId":"B1","status":2}""")
        // Closing the server first makes the request fail, and error receives error_default.
        server.close()
        vm.callArrived(book, here, null, "driver")
        until { errors.isNotEmpty() }
        assertEquals(R.string.error_default, errors[0])
    }

    @Test
    fun deliveryCollectsDeliversAndCompletesEachRecipient() {
        val vm = bookingViewModel()
        val arrivals = vm.arrivalStatus.record()
        val book = book("""{"bookId":"B7","status":4,"delivery_info":{"recipients":[{"order":1},{"order":2}]}}""")
        // There are two recipients, orders 1 and 2. Collecting goods and delivering each report an
        // arrival for order 1.
        val (first, second) = book.deliveryInfo!!.recipients!!
        vm.collectGoods(book, here, first, "driver")
        until { arrivals.size == 1 }
        vm.deliver(book, here, first)
        until { arrivals.size == 2 }
        assertEquals(listOf("B7" to 1, "B7" to 1), arrivals)
        fun complete(recipient: DeliveryInfo.DeliveryRecipient) =
            vm.completeDelivery(book, JSONObject().put("bookId", "B7").put("order", recipient.order), recipient).record().also { until { it.isNotEmpty() } }
        // Completing the first recipient marks only it as completed. Completing the last one
        // removes B7 from the repository.
        assertEquals("B7" to 1, complete(first)[0])
        assertEquals(listOf("completed", null), repo.getBookById("B7")!!.deliveryInfo!!.recipients!!.map { it.status })
        complete(second)
        assertNull(repo.getBookById("B7"))
    }

    @Test
    fun contactsAndSosNumberComeFromTheServer() {
        // The contacts are added to ann's server record, and the SOS number to fleet fleet1.
        server.drivers["ann"]!!.add("contacts", JsonParser.parseString("""[{"name":"Bo","phone":{"full":"+84 1"}}]"""))
        server.fleets["fleet1"] = json("""{"geo":[106.7,10.8],"sosPhoneNumber":"113"}""")
        val vm = booksActivity().booksViewModel
        val contacts = vm.getContacts("fleet1").record()
        val sos = vm.getSOSNumber(106.71, 10.79).record()
        until { contacts.isNotEmpty() && sos.isNotEmpty() }
        assertEquals("+84 1", contacts[0]!!.response!![0].phone!!.full)
        assertEquals("113", sos[0]!!.sosPhoneNumber)
        // A separate BookingActivity's view model returns that same SOS number as its phone list.
        val phones = bookingViewModel().getPhoneNumbers().record()
        until { phones.isNotEmpty() }
        assertEquals(listOf("113"), phones[0])
    }

    @Test
    fun dropOffOfferSendsTheCarType() {
        val vm = booksActivity().booksViewModel
        val offers = vm.offerResult.record()
        // The test expects carType 5|7 for B4, which has a packageId and capacity 7, and 4|4 for
        // B5, which has neither.
        val van = book("""{"bookId":"B4","packageId":"d259b6e0-e2a7-4f6b-8959-c21a69aa6c98","capacity":"7"}""")
        vm.sendDropOff(van, here, BookingPoint(), false, 0.0)
        until { offers.size == 1 }
        val car = book("""{"bookId":"B5","pickup":{"geo":[106.69,10.78]},"destination":{"geo":[106.72,10.82]}}""")
        vm.callDirectionChauffeur(car, here, BookingPoint())
        until { offers.size == 2 }
        // The second element of each offer is false for B4, as passed in, and true for B5.
        assertEquals(listOf("B4" to false, "B5" to true), offers.map { it!!.first.bookId to it.second })
        val sent = calls("itServiceOffer")
        assertEquals(listOf("5|7", "4|4"), sent.map { it.getString("carType") })
        // B5's distance is expected to exceed 4000 once its route has been fetched.
        assertTrue(sent[1].getDouble("distance") > 4000)
    }

    @Test
    fun arrivedDeliveryAndPaymentReachTheServer() {
        val vm = booksActivity().booksViewModel
        val arrivals = vm.getArrivalStatus().record()
        book("""{"bookId":"B6","status":3}""")
        // Arriving for recipient order 2 moves B6 to status 15 and reports order 2.
        vm.arrivedBooking("B6", DeliveryInfo.DeliveryRecipient().apply { order = 2 })
        until { arrivals.isNotEmpty() }
        assertEquals("B6" to 2, arrivals[0])
        assertEquals(15, repo.getBookById("B6")!!.status)
        // Payment writes paymentType 2 onto the server's book and sends notifyOffer with retain
        // true. until waits for both.
        vm.payForBooking("B6", 7L, here, 2)
        until { server.books["B6"]!!.has("paymentType") && calls("notifyOffer").isNotEmpty() }
        assertEquals(2, server.books["B6"]!!["paymentType"].asInt)
        assertEquals(true, calls("notifyOffer").last().getBoolean("retain"))
    }

    @Test
    fun addressSearchFindsPlacesAndKeepsTheChosenName() {
        val vm = booksActivity().locationViewModel
        val found = vm.autocompleteList.record()
        val ready = vm.resultReady.record()
        val messages = vm.message.record()
        val loading = vm.loading.record()
        val nearMarket = Location("gps").apply { latitude = 10.772; longitude = 106.699 }
        // Searching "ben" near the market finds p1 and p2 but not p3.
        vm.searchAddressByText(app, nearMarket, "ben")
        until { found.last() != null }
        assertEquals(listOf("p1", "p2"), found.last()!!.map { it.placeId })
        // Picking p1's description loads its detail, so selectedDetail carries that place's name
        // and latitude.
        vm.loadDetail(app, "p1", found.last()!![0].description!!)
        until { ready.last() == true }
        assertEquals("Ben Thanh Market", vm.selectedDetail!!.address)
        assertEquals(10.7725, vm.selectedDetail!!.latLng.latitude, 1e-9)
        // the service's own error is shown as its text; a denied key resets the session
        vm.loadDetail(app, "nowhere", "Nowhere")
        until { messages.isNotEmpty() && loading.last() == false }
        // The message is the service's own text, a String, not a resource id.
        assertTrue(messages[0] is String)
        // a detail with no place is reported and ends the loading too
        vm.showLoading()
        vm.applyDetail(DetailResult(null), "Nowhere")
        until { loading.last() == false }
        assertEquals(R.string.error_google_location, messages[1])
        // With the key list empty, the maps server refuses the search, and it reports
        // error_server_unavailable as the third message.
        maps.keys.clear()
        vm.searchAddressByText(app, nearMarket, "ben")
        until { messages.size == 3 }
        assertEquals(R.string.error_server_unavailable, messages[2])
    }
}

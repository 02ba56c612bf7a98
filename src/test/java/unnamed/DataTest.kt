/*
 * Tests the data layer through the app's own graph: DataRepository over the SQLite store and a
 * local DispatchServer on the network side. The first two tests write records and then read them
 * from a new repository over the same files, or reopen the database at other schema versions. The
 * network tests first point the repository at the server with connect, then drive booking, login,
 * socket and report calls and compare the answers. The last two tests check receipt arithmetic,
 * the stop-order comparators and the device identifiers.
 */
package unnamed

import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The data layer as the app's graph joins it: DataRepository over the SQLite store and the dispatch server. */
@RunWith(RobolectricTestRunner::class)
class DataTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApp
    /**
     * The repository and the app share one graph, so settings saved through it are the ones the
     * app itself reads.
     */
    private val repo = app.component.dataRepository()
    private val server = DispatchServer()

    private fun json(text: String) = JsonParser.parseString(text).asJsonObject
    private fun <T> model(text: String, type: Class<T>) = Gson().fromJson(text, type)

    /**
     * Saves the server URL, socket port and fleet1 as the server configuration, so later
     * repository calls go to this test server.
     */
    private fun connect() = repo.saveServerConfig(server.url, "test", "fleet1", server.socketPort, true, "", "", "id", "secret", "", null, null, null)

    @After
    fun stop() = server.close()

    @Test
    fun recordsReadBackAfterTheFileIsReopened() {
        // The graph hands out the same DataRepository instance on each call.
        assertSame(repo, app.component.dataRepository())
        repo.saveBook(model("""{"bookId":"B1","tripId":"T1","status":4,"distance":12.5,"pickup":{"address":"Dock","geo":[106.7,10.8]},
            "extraDestination":[{"address":"X1"},{"address":"X2"}],"delivery_info":{"recipients":[{"order":1,"status":"booked"}]}}""", Book::class.java))
        repo.saveReceipt(model("""{"bookId":"B1","fare":20.0,"isMinimum":1,"isPending":true}""", Receipt::class.java))
        repo.saveTrip(model("""{"tripId":"T1","status":3,"estimate":{"fare":30.0}}""", TripData::class.java))
        // Only the X1 stop is marked dropped; the X2 stop is left unset so the read-back can tell
        // the two apart.
        repo.updateBookItems("B1", listOf(StopLocation().apply { address = "X1"; isDropped = true }))

        // A new repository over a newly initialised LocalDataSource has nothing held in memory
        // from repo, so what follows has to come from the files on disk.
        val reopened = DataRepository(LocalDataSource().apply { initCache(app); initDatabase(app) }, RemoteDataSource(LocalDataSource()))
        val book = reopened.getBookById("B1")!!
        // The pick-up geo was saved as [106.7, 10.8], longitude first, so latitude is the second
        // value.
        assertEquals(10.8, book.pickup!!.latLng.latitude, 0.0)
        assertEquals(listOf(true, null), book.extraDestination!!.map { it.isDropped })
        assertEquals("booked", book.deliveryInfo!!.recipients!![0].status)
        // The tariff read back is the book's saved distance of 12.5.
        assertEquals(12.5, reopened.getTariff("B1"), 0.0)
        val receipt = reopened.getBookReceipt("B1")!!
        assertTrue(receipt.isPending && receipt.isMinimum == 1)
        assertEquals(30.0, reopened.getActiveTrip()!!.estimate!!.fare!!, 0.0)
        // getTripsBy matches the trip's state, getTripsByStatus the books' own
        assertEquals(1, reopened.getTripsBy("T1", TripData.Status.ENGAGED).size)
        // The trip was saved with status 3, which matches ENGAGED; its book's status 4 matches
        // COMPLETED.
        assertEquals(0, reopened.getTripsBy("T1", TripData.Status.COMPLETED).size)
        assertEquals(1, reopened.getTripsByStatus("T1", TripData.Status.COMPLETED).size)
        // Deleting the book also removes its receipt.
        reopened.deleteBook("B1")
        assertNull(reopened.getBookReceipt("B1"))
    }

    @Test
    fun schemaChangesKeepUserAndLocationRowsAndRebuildTheRest() {
        val helper = AppDatabaseHelper(app)
        var db = helper.writableDatabase
        db.execSQL("DROP TABLE User")
        // User is rebuilt with only userId, so the upgrade has columns to add.
        db.execSQL("CREATE TABLE User (userId TEXT)")
        db.execSQL("INSERT INTO User (userId) VALUES (?)", arrayOf("U1"))
        db.execSQL("INSERT INTO LocationTrack (trackingBookId) VALUES (?)", arrayOf("B1"))
        db.execSQL("INSERT INTO Book (bookId) VALUES (?)", arrayOf("B1"))
        fun count(db: SQLiteDatabase, table: String) = db.rawQuery("SELECT COUNT(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) }
        // One version is below 465200 and one above, so both the upgrade and the downgrade path
        // are run; each must end at 465200.
        for (version in listOf(465100, 465300)) {
            db.version = version
            helper.close()
            db = helper.writableDatabase
            assertEquals(465200, db.version)
            // User and LocationTrack keep their row, while Book is empty again; B2, added at the
            // end of the first round, shows that the second round clears Book too.
            assertEquals(listOf(1, 1, 0), listOf("User", "LocationTrack", "Book").map { count(db, it) })
            db.execSQL("INSERT INTO Book (bookId) VALUES (?)", arrayOf("B2"))
        }
        // the kept User table gained the columns it lacked
        db.execSQL("UPDATE User SET fullName = ? WHERE userId = ?", arrayOf("Ann", "U1"))
    }

    @Test
    fun bookingCallsReachTheServerAndReturnItsAnswer() = runBlocking {
        connect()
        server.books["B1"] = json("""{"bookId":"B1","status":2,"fare":18.0,"currencyISO":"USD","durationCountdownNoshow":300}""")
        server.fleets["fleet1"] = json("""{"editDestination":true,"geo":[106.7,10.8],"sosPhoneNumber":"113"}""")
        val book = JSONObject().put("bookId", "B1")
        // The server's answers depend on the steps before them: pickup gives 2 before
        // arriveBooking and 1 after, so reordering these calls changes the expected codes.
        assertEquals(404, repo.ticketDetail(book).returnCode)
        assertEquals(300, repo.noShowCountDown(book).durationCountdownNoshow)
        assertEquals(2, repo.pickup(book).returnCode)
        assertEquals(1, repo.arriveBooking(book).returnCode)
        assertEquals(1, repo.pickup(book).returnCode)
        assertEquals(18.0, repo.drop(book).response!!.fare, 0.0)
        assertEquals("B1", repo.ticketDetail(book).response!!.bookId)
        assertTrue(repo.getFleetInfo(JSONObject().put("fleetId", "fleet1")).isEditDestination)
        repo.createPaymentIntent(book)
        assertTrue(server.calls.last().startsWith("createPaymentIntent "))
        // The point sent lies near the fleet's geo of [106.7, 10.8], and the answer carries that
        // fleet's sosPhoneNumber.
        assertEquals("113", repo.getSosPhoneNumber(JSONObject().put("geo", org.json.JSONArray(listOf(106.6, 10.9)))).sosPhoneNumber)
        try {
            // A trip the server does not know reaches the caller as an IOException.
            repo.getTripDetail("missing")
            fail()
        } catch (e: IOException) {
        }
    }

    @Test
    fun loginKeepsTheSessionAndOpensTheSocket() {
        connect()
        server.drivers["ann"] = json("""{"password":"pw","session":{"accessToken":"tok","userId":"U1","sound":true,"driverInfo":{"userId":"U1","fullName":"Ann"}}}""")
        fun login(password: String): Pair<Int, DriverInfo?> {
            val latch = CountDownLatch(1)
            var result: Pair<Int, DriverInfo?> = 0 to null
            // login answers through a callback, so the latch holds the test for up to 10 seconds
            // until the result is set.
            repo.login(JSONObject().put("username", "ann").put("password", password)) { code, driver -> result = code to driver; latch.countDown() }
            assertTrue(latch.await(10, TimeUnit.SECONDS))
            return result
        }
        assertEquals(401, login("bad").first)
        // A refused login leaves no session behind.
        assertFalse(repo.isLoggedIn())
        val (code, driver) = login("pw")
        assertEquals(200 to "Ann", code to driver!!.fullName)
        assertTrue(repo.isTokenValid("tok") && repo.isSoundEnabled() && repo.getUserId() == "U1")
        repo.unsubscribeBooking("B1")
        val deadline = System.currentTimeMillis() + 5000
        // The socket line arrives asynchronously, so the test polls every 20 ms for up to 5
        // seconds.
        while ("unsubscribe B1" !in server.socketLines && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(repo.isSocketConnected() && "unsubscribe B1" in server.socketLines)
    }

    @Test
    fun reportServiceGetsItsCodeBack() = runBlocking {
        // The report service is built directly from the server URL, so this test does not call
        // connect.
        val service = ApiClientFactory.instance.createService(server.url, ApiClientFactory.ReportService::class.java)
        suspend fun post(body: JsonObject) = service.addReport(body).code
        assertEquals(200, post(JsonObject().apply { addProperty("issue", "gps lost") }))
        assertEquals(400, post(JsonObject()))
    }

    @Test
    fun receiptSubtotalFollowsTheEditedFees() {
        val receipt = model("""{"fare":100.0,"heavyTraffic":5.0,"rushHourActive":true,"surchargeType":"percent","surchargeParam":10.0,
            "otherFeeActive":false,"otherFee":7.0,"minimum":150.0}""", Receipt::class.java)
        // Heavy traffic is off, so its 5.0 is not counted; the percent surcharge adds 10% of 100,
        // giving 110.
        assertEquals(110.0, receipt.getSubTotalValue(), 1e-9)
        receipt.isHeavyTraffic = true
        receipt.surchargeType = "amount"
        // Heavy traffic on adds 5, and the surcharge now counts as a flat 10: 100 + 5 + 10 = 115.
        assertEquals(115.0, receipt.getSubTotalValue(), 1e-9)
        assertEquals(165.0, receipt.getTotal(10.0), 1e-9)
        receipt.rushHourActive = false
        receipt.otherFeeActive = true
        // With rush hour off the surcharge drops out and the other fee of 7 counts: 100 + 5 + 7 =
        // 112.
        assertEquals(112.0, receipt.getSubTotalValue(), 1e-9)
    }

    @Test
    fun smallParts() {
        assertTrue(FleetInfo().get(JSONObject().put("pobTimer", true)).isPobTimer)
        // Pick-up orders are 2, null, 1 and drop-off orders 1, null, 2; both sorts give 1, 2,
        // null, so a book with no order comes last.
        val books = listOf(2, null, 1).map { n -> Book().apply { pickUpOrder = n; dropOffOrder = n?.let { 3 - it } } }
        assertEquals(listOf(1, 2, null), books.sortedWith(PickUpOrderComparator()).map { it.pickUpOrder })
        assertEquals(listOf(1, 2, null), books.sortedWith(DropOffOrderComparator()).map { it.dropOffOrder })
        val device = DeviceDetails()
        assertEquals(36, device.deviceId.length)
        assertTrue(device.hardwareId.isNotEmpty())
    }
}

/*
 * Drives TripDetailActivity under Robolectric against a DispatchServer and a GoogleMapsServer,
 * both created with the test instance and closed in stop. Most tests call open, which points the
 * repository at both servers, logs in as driver ann, seeds trip T1 and its three books on the
 * server, then launches the screen and waits for the fragment to load the trip. Assertions read
 * the fragment's views, dialogs, toasts, started intents and the server's own trip state. waitFor
 * pumps the main looper so that asynchronous answers reach the UI. Every launched controller is
 * kept in screens so that stop can wind it down before the servers close.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.huawei.hms.maps.model.Marker
import com.huawei.hms.maps.model.Polyline
import com.qup.driver.ui.bookings.BooksActivity
import com.qup.driver.ui.facemask.FaceMaskActivity
import com.qupworld.lib.ui.ViewPager
import com.qupworld.pegasusdriver.R
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The trip detail screen in its host, over the dispatch server stand-in holding a trip of three bookings. */
@RunWith(RobolectricTestRunner::class)
class TripDetailTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApp
    private val repo = app.component.dataRepository()
    /**
     * JUnit builds a new instance for each test method, so each test gets its own pair of servers.
     */
    private val server = DispatchServer()
    private val maps = GoogleMapsServer()

    /** The screens this test opened; stopped after it, so that they leave the app's bus. */
    private val screens = mutableListOf<ActivityController<TripDetailActivity>>()

    /**
     * setup() takes the activity through create, start, resume and visible. The controller is
     * recorded before get() returns, so stop still winds the activity down when a later assertion
     * fails.
     */
    private fun launch(intent: Intent) = Robolectric.buildActivity(TripDetailActivity::class.java, intent).setup().also { screens += it }.get()

    @After
    fun stop() {
        // The screens stop first, RouteRepository.refresh runs next, and only then do the servers
        // close, so no open screen is left with a closed server.
        screens.forEach { it.pause().stop() }
        RouteRepository.refresh()
        server.close()
        maps.close()
    }

    /**
     * Parses fixture text into a Gson JsonObject and throws when the text is not an object.
     */
    private fun json(text: String) = JsonParser.parseString(text).asJsonObject

    /** Logs in with the fleet's [settings], stores trip T1 in [status] with its three books, and opens the screen. */
    private fun open(actionType: Int, status: Int = 0, settings: String = "", trip: String = ""): TripDetailFragment {
        // The positional arguments send dispatch calls to DispatchServer's url and socket port and
        // maps requests to GoogleMapsServer's url.
        repo.saveServerConfig(server.url, "test", "fleet1", server.socketPort, true, "", "", "id", "secret", "", maps.url, null, null)
        // This key matches the session's googleKey below, so maps requests are answered.
        // ViewModelTest clears the keys to get a refusal instead.
        maps.keys += "AIzaTest"
        // $settings is spliced into fleetSetting right after callCustomer, so callers pass text
        // that starts with a comma, for example ,"distanceUnit":"mi".
        server.drivers["ann"] = json("""{"password":"pw","session":{"accessToken":"tok","userId":"U1","googleKey":"AIzaTest",
            "support":{"phone":"1900","name":"Desk"},"fleetSetting":{"callCustomer":true $settings}}}""")
        // login answers through a callback, so the latch holds the test for up to 10 seconds until
        // the session exists, and the assertion fails the test if it never arrives.
        val latch = CountDownLatch(1)
        repo.login(JSONObject().put("username", "ann").put("password", "pw")) { _, _ -> latch.countDown() }
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        // $trip is appended at the end of the trip object. A key repeated there, such as estimate
        // in theFleetsUnitsAndTotalWithoutPromoShow, replaces the earlier value in the parsed
        // JsonObject.
        server.trips["T1"] = json("""{"tripId":"T1","status":$status,"startTime":"2030-01-01T08:30:00.000Z","timezone":"UTC",
            "currencyISO":"USD","routeFromZoneName":"North","routeToZoneName":"South",
            "estimate":{"fare":30.0,"totalWithoutPromo":35.0,"duration":45,"durationUnit":"minute","distance":12.5} $trip}""")
        // pick-up order B2, B3, B1; drop-off order B3, B1, B2
        listOf(Triple("B1", 3, 2), Triple("B2", 1, 3), Triple("B3", 2, 1)).forEachIndexed { i, (id, pick, drop) ->
            server.books[id] = json("""{"bookId":"$id","tripId":"T1","psgName":"P$id","psgPhone":"+$i","pickUpOrder":$pick,"dropOffOrder":$drop,
                "pickup":{"address":"from $id","geo":[106.$i,10.$i]},"destination":{"address":"to $id","geo":[107.$i,11.$i]}}""")
        }
        // Tests pair actionType 0 with status 0, where the button accepts the trip, and actionType
        // 1 with status 1, where it starts the trip.
        val intent = Intent(app, TripDetailActivity::class.java).putExtra(TripDetailActivity.TRIP_ID, "T1")
            .putExtra(TripDetailActivity.ACTION_TYPE, actionType)
        // setup alone is not enough, because the fragment fetches the trip from the server
        // asynchronously. Tests read the views only once trip is set.
        return launch(intent).fragment.also { fragment -> waitFor { fragment.trip != null } }
    }

    /**
     * Ids must belong to the fragment's layout. A missing id yields null and the .text access
     * throws.
     */
    private fun TripDetailFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    private fun tap(fragment: TripDetailFragment, id: Int) = fragment.requireView().findViewById<View>(id).performClick()
    /**
     * Assumes the latest dialog is an AlertDialog with a message view. Otherwise the cast or !!
     * throws.
     */
    private fun dialogText() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    /**
     * Sorting on the position argument gives the pick-up page first and the drop-off page second,
     * whatever order the child fragment manager lists them in.
     */
    private fun pages(fragment: TripDetailFragment) = fragment.childFragmentManager.fragments.filterIsInstance<TripPageFragment>()
        .sortedBy { it.requireArguments().getInt("position") }.map { it.requireView().findViewById<RecyclerView>(R.id.rvStops) }

    /**
     * Every row must be bound. findViewHolderForAdapterPosition returns null for a row that is not
     * laid out, and !! then throws.
     */
    private fun RecyclerView.texts() = (0 until adapter!!.itemCount).map {
        findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvStopAddress).text.toString()
    }

    @Test
    fun theTripShowsAndAcceptingItFinishesTheScreen() {
        val fragment = open(actionType = 0)
        // With no fleet settings, the total shows fare 30.0 rather than totalWithoutPromo 35.0,
        // and the distance is labelled km.
        assertEquals("$30.00", fragment.text(R.id.tvTotal))
        assertEquals("45.0 min", fragment.text(R.id.tvDuration))
        assertEquals("12.5 km", fragment.text(R.id.tvDistance))
        // startTime 08:30Z in timezone UTC is shown unchanged as 01/01/2030 08:30.
        assertEquals("Starts at 01/01/2030 08:30", fragment.text(R.id.tv_remind_time))
        assertEquals(2, fragment.requireView().findViewById<ViewPager>(R.id.pager).adapter!!.count)
        // Stops are sorted by their order fields, not by insertion order. pickUpOrder 1, 2, 3
        // belong to B2, B3, B1, and dropOffOrder 1, 2, 3 belong to B3, B1, B2.
        assertEquals(listOf(listOf("1. from B2", "2. from B3", "3. from B1"), listOf("1. to B3", "2. to B1", "3. to B2")), pages(fragment).map { it.texts() })
        assertEquals(app.getString(R.string.accept_trip), fragment.text(R.id.btnStartTrip))

        // Accepting sends the offer to the server, which moves T1 from status 0 to 1. The screen
        // then shows the offer_success toast and finishes.
        tap(fragment, R.id.btnStartTrip)
        waitFor { fragment.requireActivity().isFinishing }
        assertEquals(app.getString(R.string.offer_success), ShadowToast.getTextOfLatestToast())
        assertEquals(1, server.trips["T1"]!!["status"].asInt)
    }

    @Test
    fun theFleetsUnitsAndTotalWithoutPromoShow() {
        // showTotalWithoutPromo makes the total 35.0 instead of fare 30.0. The replacement
        // estimate gives 2 with durationUnit hour, shown as 2.0 hour. distanceUnit mi labels
        // distance 8 as 8.0 mi.
        val fragment = open(actionType = 0, settings = ""","showTotalWithoutPromo":true,"distanceUnit":"mi"""",
            trip = ""","estimate":{"fare":30.0,"totalWithoutPromo":35.0,"duration":2,"durationUnit":"hour","distance":8}""")
        assertEquals(listOf("$35.00", "2.0 hour", "8.0 mi"), listOf(R.id.tvTotal, R.id.tvDuration, R.id.tvDistance).map { fragment.text(it) })
    }

    @Test
    fun startingAsksToConfirmThenOpensTheBookings() {
        // Status 1 with actionType 1 makes the button start the trip. Nothing is sent until the
        // dialog's positive button is pressed. That moves T1 to status 2 and opens BooksActivity
        // with tripId T1 before the screen finishes.
        val fragment = open(actionType = 1, status = 1)
        tap(fragment, R.id.btnStartTrip)
        assertTrue(dialogText().startsWith("The trip is due to start in "))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val activity = fragment.requireActivity()
        waitFor { activity.isFinishing }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(BooksActivity::class.java.name, next.component!!.className)
        assertEquals("T1", next.getStringExtra("tripId"))
        assertEquals(2, server.trips["T1"]!!["status"].asInt)
    }

    @Test
    fun navigateShowsTheSidesRouteAndNumberedStopsAndBackReturnsToThePages() {
        val fragment = open(actionType = 0)
        val activity = fragment.requireActivity()
        // The navigate item goes through the activity's menu dispatch, the same path a tap on the
        // options menu takes.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, fragment.navigateItem)
        val map = (fragment.childFragmentManager.fragments.filterIsInstance<MapFragment>().single()).map
        val view = fragment.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.map).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.pager).visibility)
        // Geo arrays are [longitude, latitude], so book index i picks up at latitude 10.i and
        // drops off at 11.i. For example B1 uses 10.0/11.0, B2 uses 10.1/11.1 and B3 uses
        // 10.2/11.2.
        fun stops() = map.shapes.filterIsInstance<Marker>().map { it.options.position!!.latitude }
        // Route latitudes are rounded to one decimal so they can be compared with the stops. For
        // example, 10.1234 becomes 101.234, then 101, then 10.1.
        fun route() = map.shapes.filterIsInstance<Polyline>().map { line -> line.options.points.map { Math.round(it.latitude * 10) / 10.0 } }
        // pick-ups in their order B2, B3, B1: the route runs through them in that order
        assertEquals(listOf(10.1, 10.2, 10.0), stops())
        assertEquals(listOf(4, 5, 6), fragment.markers.map { it.id })
        // The route comes asynchronously from the maps server, while the markers are already
        // placed.
        waitFor { route().isNotEmpty() }
        assertEquals(listOf(listOf(10.1, 10.2, 10.0)), route())
        // Choosing drop-off replaces the markers at once, in drop-off order B3, B1, B2, which is
        // 11.2, 11.0, 11.1. The new route is recognised by its first point, 11.2.
        view.findViewById<View>(R.id.rdbDropOff).performClick()
        assertEquals(listOf(11.2, 11.0, 11.1), stops())
        waitFor { route().flatten().first() == 11.2 }
        assertEquals(listOf(listOf(11.2, 11.0, 11.1)), route())
        // In map mode, back returns to the pager instead of finishing the screen.
        activity.onBackPressed()
        assertEquals(View.GONE, view.findViewById<View>(R.id.map).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.pager).visibility)
    }

    @Test
    fun twoFingersOnTheMapThroughTheWindowSetItInteracting() {
        val fragment = open(actionType = 0)
        val activity = fragment.requireActivity()
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, fragment.navigateItem)
        // Idling lets the map view lay out, so its size and window location are set before the
        // touch point is computed.
        shadowOf(Looper.getMainLooper()).idle()
        val mapView = fragment.requireView().findViewById<View>(R.id.map)
        val at = IntArray(2).also(mapView::getLocationInWindow)
        // The touches aim at the map's centre in window coordinates, because they enter at the
        // decor view and must be routed down to the map.
        val (x, y) = at[0] + mapView.width / 2f to at[1] + mapView.height / 2f
        touch(activity.window.decorView, MotionEvent.ACTION_DOWN, 0, x, y = y)
        // A second finger lands 40 px to the right, 10 ms later. Pointer index 1 is packed above
        // ACTION_POINTER_INDEX_SHIFT, as MotionEvent expects for ACTION_POINTER_DOWN.
        touch(activity.window.decorView, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, x, x + 40, y = y)
        assertTrue(fragment.childFragmentManager.fragments.filterIsInstance<MapFragment>().single().userInteracting)
    }

    @Test
    fun aStopsCallButtonDialsItsCustomerOrSupportWhenTheFleetMasksTheNumber() {
        // There are two rounds. Without masking, the call dials the first pick-up's passenger, B2
        // with psgPhone +1. With maskedPhones set, it dials the session's support phone, 1900.
        for ((settings, number) in listOf("" to "tel:+1", ""","maskedPhones":["1800"]""" to "tel:1900")) {
            // Each round logs in again with its own settings and opens a new screen. Both screens
            // stay in screens until stop.
            val fragment = open(actionType = 1, status = 1, settings = settings)
            pages(fragment)[0].findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnCall).performClick()
            assertEquals(number, shadowOf(fragment.requireActivity()).nextStartedActivity.data.toString())
        }
    }

    @Test
    fun aFaceMaskCheckComesFirstWhenTheFleetAsksForIt() {
        // Stored face mask settings with verification on make the start button open
        // FaceMaskActivity before anything else.
        repo.saveFaceMaskAuth(CurrencySettings.FaceMaskAuth().apply { isTurnOnVerify = true })
        val fragment = open(actionType = 1, status = 1)
        tap(fragment, R.id.btnStartTrip)
        val activity = shadowOf(fragment.requireActivity())
        var check = activity.nextStartedActivityForResult
        assertEquals(FaceMaskActivity::class.java.name, check.intent.component!!.className)
        // A cancelled check must not lead on to the start confirmation dialog.
        activity.receiveResult(check.intent, Activity.RESULT_CANCELED, null)
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(fragment, R.id.btnStartTrip)
        check = activity.nextStartedActivityForResult
        // The captured intent is run as a real FaceMaskActivity. Clicking its first content child
        // sets the result code, which is handed back to the trip screen, and only then does the
        // confirmation appear.
        val faceMask = Robolectric.buildActivity(FaceMaskActivity::class.java, check.intent).setup().get()
        faceMask.findViewById<View>(android.R.id.content).let { (it as ViewGroup).getChildAt(0) }.performClick()
        activity.receiveResult(check.intent, shadowOf(faceMask).resultCode, null)
        assertTrue(dialogText().startsWith("The trip is due to start in "))
    }

    @Test
    fun eachRefusalShowsItsOwnMessage() {
        // The trip's refuse code makes the first accept show overlap_trip. After that, handleError
        // is called directly for each code.
        val fragment = open(actionType = 0, trip = ""","refuse":{"code":"OverLapTrip"}""")
        tap(fragment, R.id.btnStartTrip)
        waitFor { dialogText() == app.getString(R.string.overlap_trip) }
        // details "90" is expected to appear as 1 hour 30 min for MinStartReservation, that is 90
        // minutes. TripNotFound takes the trip id as #T1. Any code not listed falls back to
        // error_default.
        val messages = mapOf(
            "WarningMinimumSeats" to app.getString(R.string.warning_minimum_seats),
            "DriverInProgress" to app.getString(R.string.error_driver_is_book_off),
            "DepartureDateInvalid" to app.getString(R.string.maximum_book_ahead_trip),
            "LimitPerDay" to app.getString(R.string.limit_daily_trip),
            "LimitWholeTime" to app.getString(R.string.limit_whole_time_trip),
            "TripNotFound" to app.getString(R.string.error_another_driver_accept, "#T1"),
            "CarTypeInvalid" to app.getString(R.string.your_car_invalid),
            "InvalidTripType" to app.getString(R.string.invalid_trip_type),
            "NotEnoughBalanceForRequiredSeats" to app.getString(R.string.not_enought_balance_to_accept_trip, "$0.00"),
            "TripInvalid" to app.getString(R.string.trip_invalid),
            "MinStartReservation" to app.getString(R.string.error_not_allow_start_trip_early, "1 hour 30 min"),
            "Unknown" to app.getString(R.string.error_default),
        )
        for ((code, message) in messages) {
            fragment.handleError(ErrorResponse().apply { this.code = code; details = "90" })
            // The code doubles as the assertion message, so a failure names the refusal that went
            // wrong.
            assertEquals(code, message, dialogText())
        }
    }

    @Test
    fun withoutATripIdTheScreenOpensWithNoTrip() {
        // open is bypassed, so the intent has no TRIP_ID and the fragment has nothing to load.
        val activity = launch(Intent(app, TripDetailActivity::class.java))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.fragment.trip)
        assertEquals("", activity.fragment.text(R.id.btnStartTrip))
        // navigate does nothing before a trip is there
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, activity.fragment.navigateItem)
        assertEquals(View.VISIBLE, activity.fragment.requireView().findViewById<View>(R.id.pager).visibility)
    }

    @Test
    fun aPushedUpdateOfStatusOneLoadsTheTripAgain() {
        val fragment = open(actionType = 0)
        // Pushes reach the screen only after it has connected to the server's socket.
        waitFor { server.clients.isNotEmpty() }
        server.trips["T1"]!!.getAsJsonObject("estimate").addProperty("fare", 40.0)
        // Two pushes arrive for B1, with status 2 and then status 1. The count of 2 getTripDetail
        // calls covers opening plus one reload, and the reload shows the new fare as $40.00.
        server.pushBookUpdate("B1", 2)
        server.pushBookUpdate("B1", 1)
        waitFor { fragment.text(R.id.tvTotal) == "$40.00" }
        assertEquals(2, server.calls.count { it.startsWith("getTripDetail ") })
    }

    @Test
    fun aPushedFinishedTripClosesTheScreen() {
        val fragment = open(actionType = 0)
        waitFor { server.clients.isNotEmpty() }
        // Finishing T1 on the server pushes to the connected screen, which must then finish.
        server.finishTrip("T1")
        waitFor { fragment.requireActivity().isFinishing }
    }
}

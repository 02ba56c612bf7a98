/*
 * Robolectric tests of BookingActivity's adjust-fees and payment-completed screens, run against an
 * in-process DispatchServer that serves driver ann and booking receipts. Before each test the
 * repository is pointed at the server and the driver logs in, waiting on a latch. open then stores
 * booking B1 locally and its receipt on the server, starts the activity for the named screen and
 * waits for the content fragment's view. Interaction goes through tap, which first lets 600 ms
 * pass so that debounced views accept the click. dialog and message read the latest dialog.
 * Results are checked on views, stored data, started intents and server call logs.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.qup.driver.ui.bookings.BookingActivity
import com.qup.driver.ui.main.MainActivity
import com.qupworld.pegasusdriver.R
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The adjust-fees and payment-completed screens in their host, over the dispatch stand-in holding booking B1's receipt. */
@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    /**
     * The screens read and write through this repository, so the tests read stored receipts and
     * bookings through it too.
     */
    private val app = RuntimeEnvironment.getApplication() as DriverApp
    private val repo = app.component.dataRepository()
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, which stop
     * closes.
     */
    private val server = DispatchServer()

    private fun json(text: String) = JsonParser.parseString(text).asJsonObject

    @Before
    fun login() {
        // Points the app at this server's URL and socket port before login.
        repo.saveServerConfig(server.url, "test", "fleet1", server.socketPort, true, "", "", "id", "secret", "", "", null, null)
        // The session values feed the tests: a 10% USD VAT, an active limit of 50 USD on what the
        // driver may enter, and one emergency contact for the SOS tests.
        server.drivers["ann"] = json("""{"password":"pw","contacts":[{"name":"Mom","phone":{"full":"+111"}}],"session":{"accessToken":"tok",
            "offline":true,"vat":{"USD":10},"otherFeesLimitActive":true,"otherFeesLimit":{"USD":50}}}""")
        val latch = CountDownLatch(1)
        // Login is asynchronous; the latch waits up to 10 s for its callback, and the test fails
        // if the callback never comes.
        repo.login(JSONObject().put("username", "ann").put("password", "pw")) { _, _ -> latch.countDown() }
        assertTrue(latch.await(10, TimeUnit.SECONDS))
    }

    @After
    fun stop() = server.close()

    /** Stores B1 (with [book]'s fields) and its receipt on the server, and opens [screen] for it. */
    private fun open(screen: String, receipt: String, book: String = "", message: String? = null): BookingActivity {
        // The book and receipt strings are spliced in after the bookId field, so any non-empty one
        // must begin with a comma.
        repo.saveBook(Gson().fromJson("""{"bookId":"B1" $book}""", Book::class.java))
        server.receipts["B1"] = json("""{"bookId":"B1","currencyISO":"USD" $receipt}""")
        // Resets the dialog record so that dialog() sees only dialogs from this screen.
        ShadowDialog.reset()
        val activity = Robolectric.buildActivity(BookingActivity::class.java, BookingActivity.newIntent(app, "B1", screen, message)).setup().get()
        // The screen's fragment sits in android.R.id.content and builds its view later, so the
        // helper waits for that view.
        waitFor { activity.supportFragmentManager.findFragmentById(android.R.id.content)?.view != null }
        return activity
    }

    private fun <V : View> BookingActivity.view(id: Int) = findViewById<V>(id)
    private fun BookingActivity.text(id: Int) = view<TextView>(id).text.toString()
    /**
     * A view counts as shown only when it is VISIBLE; GONE and INVISIBLE both count as hidden.
     */
    private fun BookingActivity.shown(id: Int) = view<View>(id).visibility == View.VISIBLE

    /** Taps after the 600 ms that a debounced view waits between taps. */
    private fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        view.performClick()
        // Idling after the click runs the work the click posted, such as dialogs or screen
        // updates.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * dialog may be null; message is null when there is no dialog, when it is no longer showing,
     * or when it has no message view.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog?
    private fun message() = dialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Opens the fee dialog from [row], types [value] and taps its button, which must be on. */
    private fun BookingActivity.editFee(row: Int, value: String) {
        tap(view(row))
        dialog()!!.findViewById<EditText>(R.id.edtOtherFee)!!.setText(value)
        // The edit button must be on for the typed value, so a value the dialog refuses fails here
        // rather than leaving the fee unchanged.
        tap(dialog()!!.findViewById<View>(R.id.btnEdit)!!.also { assertTrue(it.isEnabled) })
    }

    @Test
    fun adjustFeesEditsTheFeesAndSavesThemWithinTheLimit() {
        // Fare 20 and other fee 3, both editable; with nothing changed, save is off.
        val activity = open(BookingActivity.ADJUST_FEES, ""","fare":20,"editBasicFare":true,"otherFeeActive":true,"editOtherFees":true,"otherFee":3""")
        assertEquals(listOf("Adjust fees", "20.00", "3.00"), listOf(R.id.header, R.id.tvBasicFee, R.id.tvOtherFee).map { activity.text(it) })
        val save = activity.view<View>(R.id.btn_save)
        assertFalse(save.isEnabled)

        activity.editFee(R.id.tvBasicFee, "45")
        // The subtotal follows the edit: a fare of 45 plus the other fee of 3 is 48.
        assertEquals(listOf("45.00", "48.00"), listOf(R.id.tvBasicFee, R.id.tvSubTotal).map { activity.text(it) })
        tap(save)
        // 48 plus 10% VAT is over the 50 the driver may enter: the receipt is not stored
        assertEquals("The total is over the limit of 50.00 that you can enter.", message())
        assertEquals(20.0, repo.getBookReceipt("B1")!!.fare, 0.0)
        assertFalse(activity.isFinishing)

        // Now 40 + 5 = 45, and 45 plus 10% is 49.5, within the 50 limit, so the save goes through
        // and the screen closes with RESULT_OK.
        activity.editFee(R.id.tvOtherFee, "5")
        activity.editFee(R.id.tvBasicFee, "40")
        tap(save)
        val stored = repo.getBookReceipt("B1")!!
        assertEquals(listOf(40.0, 5.0, 45.0), listOf(stored.fare, stored.otherFees, stored.subTotal))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theFeeDialogsButtonIsOffForEmptyDotAndOtherFeesOverTheReceiptsLimit() {
        // This receipt carries its own other-fee limit of 10.
        val activity = open(BookingActivity.ADJUST_FEES, ""","fare":20,"editBasicFare":true,"otherFeeActive":true,"editOtherFees":true,
            "otherFee":3,"otherFeeLimitActive":true,"otherFeeLimit":10""")
        // Opens the fee dialog of the given row and reports, for each value typed in turn into the
        // same field, whether the edit button is on.
        fun enabledFor(row: Int, vararg values: String): List<Boolean> {
            tap(activity.view(row))
            val field = dialog()!!.findViewById<EditText>(R.id.edtOtherFee)!!
            return values.map { field.setText(it); dialog()!!.findViewById<View>(R.id.btnEdit)!!.isEnabled }
        }
        // An empty field and a lone dot are refused, 12.5 is over the receipt's limit of 10, and 8
        // is accepted.
        assertEquals(listOf(false, false, false, true), enabledFor(R.id.tvOtherFee, "", ".", "12.5", "8"))
        // The clear icon empties the field, which turns the button off again.
        tap(dialog()!!.findViewById<View>(R.id.imvClean)!!)
        assertFalse(dialog()!!.findViewById<View>(R.id.btnEdit)!!.isEnabled)
        dialog()!!.dismiss()
        // The same 12.5 is accepted for the basic fare, which that limit does not cover.
        assertEquals(listOf(true), enabledFor(R.id.tvBasicFee, "12.5"))
    }

    @Test
    fun heavyTrafficAndAddedServicesRaiseTheSubtotalFromTheMinimum() {
        // A fare of 10 under a minimum of 12, heavy traffic of 5 that may be switched, and
        // editable services; the book holds Wifi (2, off) and Water (1, on).
        val activity = open(BookingActivity.ADJUST_FEES, ""","fare":10,"minimum":12,"heavyTrafficActive":true,"heavyTraffic":5,"serviceFeeEdit":true""",
            ""","additional_services":[{"name":"Wifi","fee":2,"active":false},{"name":"Water","fee":1,"active":true}]""")
        // The subtotal is raised to the minimum of 12, and the minimum note is shown.
        assertEquals("12.00", activity.text(R.id.tvSubTotal))
        assertTrue(activity.shown(R.id.tvSubTotalMinimum))

        tap(activity.view<SwitchCompat>(R.id.scHeavyTraffic))
        // With heavy traffic on, the subtotal is 15, above the minimum, so the note is hidden.
        assertEquals("15.00", activity.text(R.id.tvSubTotal))
        assertFalse(activity.shown(R.id.tvSubTotalMinimum))

        tap(activity.view(R.id.imgAddService))
        val list = dialog()!!.findViewById<RecyclerView>(R.id.rvAddService)!!
        // Checks Wifi, the first row of the add-service dialog, before confirming with OK.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.cbService).performClick()
        tap(dialog()!!.findViewById<View>(R.id.btnOk)!!)
        // The services now total 2 + 1 = 3, and the subtotal is 10 + 5 + 3 = 18.
        assertEquals(listOf("3.00", "18.00"), listOf(R.id.tvAddServices, R.id.tvSubTotal).map { activity.text(it) })

        tap(activity.view(R.id.btn_save))
        // Saving writes both services as active on the stored book, and 18 as the receipt's
        // subtotal.
        assertEquals(listOf(true, true), repo.getBookById("B1")!!.services!!.map { it.active })
        assertEquals(18.0, repo.getBookReceipt("B1")!!.subTotal, 0.0)
    }

    @Test
    fun heavyTrafficThatTheDriverMayNotChangeStaysInTheSubtotal() {
        // Heavy traffic set on the receipt without the switch still counts: 10 + 5 = 15.
        assertEquals("15.00", open(BookingActivity.ADJUST_FEES, ""","fare":10,"isHeavyTraffic":true,"heavyTraffic":5""").text(R.id.tvSubTotal))
    }

    @Test
    fun paymentCompletedShowsTheReceiptTogglesTheFeesAndDoneOpensTheMainScreen() {
        val activity = open(BookingActivity.PAYMENT_COMPLETED, ""","customerName":"Ann","total":30,"subTotal":25,"taxActive":true,"tax":2,
            "techFee":1,"transactionStatus":"Cash"""")
        // The header and the booking-id field both show #B1.
        assertEquals(listOf("#B1", "#B1", "Ann", "30.00", "25.00", "2.00", "1.00", "Cash"),
            listOf(R.id.header, R.id.tvBookId, R.id.tvFullNamePsg, R.id.tvTotal, R.id.tvSubTotal, R.id.tvTax, R.id.tvTechFee, R.id.tvPaymentMethod)
                .map { activity.text(it) })
        // Of these views only the total is shown; the tip, toll, booking-fee and minimum rows are
        // hidden.
        assertEquals(listOf(true, false, false, false, false, false), listOf(R.id.tvTotal, R.id.tvTip, R.id.label_tip, R.id.tvTollFee,
            R.id.tvBookingFee, R.id.label_minimum).map { activity.shown(it) })
        // Once the completed screen is open, the repository holds neither a receipt nor a booking
        // for B1.
        assertNull(repo.getBookReceipt("B1"))
        assertNull(repo.getBookById("B1"))

        val sheet = BottomSheetBehavior.from(activity.view<View>(R.id.cdlTotalFee))
        // The total icon toggles the fee sheet between expanded and collapsed.
        tap(activity.view(R.id.imgTotal))
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)
        tap(activity.view(R.id.imgTotal))
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.state)

        tap(activity.view(R.id.tvDone))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // Done opens the main screen with isCash set to true for this cash payment, and closes
        // this screen.
        assertTrue(next.getBooleanExtra("isCash", false))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun eachTransactionStatusHasItsPaymentLabel() {
        val labels = mapOf("cash" to "Cash", "credit" to "Personal card", "QRCode" to "QR code", "paxWallet" to "Wallet",
            "vippsEWallet" to "Wallet", "prepaid" to "Corporate prepaid", "directBilling" to "Direct invoicing",
            "corporateCard" to "Corporate card", "mDispatcherCard" to "Partner card", "TnGeWallet" to "TnG eWallet",
            "creditCardExternal" to "External credit card", "fleetCard" to "External card", "ApplePay" to "Apple Pay", "voucher" to "Cash")
        // Each status opens a fresh screen; two wallet statuses share the Wallet label, and
        // voucher shows as Cash.
        labels.forEach { (status, label) ->
            assertEquals(label, open(BookingActivity.PAYMENT_COMPLETED, ""","transactionStatus":"$status"""").text(R.id.tvPaymentMethod))
        }
    }

    @Test
    fun onlyTheMessageThatAppliesShows() {
        // Returns whether the short-trip note is shown, together with the text of any message
        // dialog that is showing.
        fun shown(receipt: String, message: String? = null) = open(BookingActivity.PAYMENT_COMPLETED, receipt, message = message)
            .let { listOf(it.shown(R.id.tvShortTrip), message()) }
        // A changed short trip shows its note and no dialog, even when the payment is partial and
        // pending.
        assertEquals(listOf(true, null), shown(""","shortTripChanged":true,"paymentStatus":"partial","isPending":true"""))
        // A partial payment states the charged part of the total, 10 of 30, in place of the
        // message that was passed in.
        assertEquals(listOf(false, "10.00 of the total 30.00 was collected by card."),
            shown(""","paymentStatus":"partial","totalCharged":10,"total":30,"isPending":true""", "Thanks"))
        // A pending payment shows the passed message when there is one, and otherwise a pending
        // note that names the booking.
        assertEquals(listOf(false, "Thanks"), shown(""","isPending":true""", "Thanks"))
        assertEquals(listOf(false, "The payment for booking #B1 is pending."), shown(""","isPending":true"""))
        // An empty receipt shows neither the note nor a dialog.
        assertEquals(listOf(false, null), shown(""))
    }

    @Test
    fun sosListsTheEmergencyContactsAndOneSendsTheLocationAndDialsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 10.8; longitude = 106.7; time = 1 }
        // The fix is set as the last known location before the screen opens.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
        val activity = open(BookingActivity.PAYMENT_COMPLETED, "")
        val contacts = PaymentCompletedDoneFragment::class.java.getDeclaredField("emergencyContacts").apply { isAccessible = true }
        // The fragment's private emergencyContacts list is read by reflection, so the test can
        // wait until the contacts from the session have loaded.
        waitFor { (contacts.get(activity.supportFragmentManager.findFragmentById(android.R.id.content)) as List<*>).isNotEmpty() }

        tap(activity.view(R.id.imgSOS))
        // The contact list fills in after the dialog opens, so the test waits for its first row.
        waitFor { dialog()?.findViewById<RecyclerView>(R.id.rvEmergenciesContact)?.findViewHolderForAdapterPosition(0) != null }
        val row = dialog()!!.findViewById<RecyclerView>(R.id.rvEmergenciesContact)!!.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Mom", row.findViewById<TextView>(R.id.tvContactName).text.toString())
        // Tapping the contact sends an sos call to the server and then dials the contact's number.
        row.performClick()
        waitFor { server.calls.any { it.startsWith("sos ") } }
        // Each logged call is a name, a space and a JSON body; here the body names the booking.
        assertEquals("B1", JSONObject(server.calls.first { it.startsWith("sos ") }.substringAfter(" ")).getString("bookId"))
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:+111", dial.action to dial.dataString)
    }

    @Test
    fun sosCallsThePoliceAtTheNumberTheServerHoldsForTheDriversPlace() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Fleet geo is given longitude first: the fix 10.8, 106.7 belongs to south, and 21.0,
        // 105.8 belongs to north.
        server.fleets["south"] = json("""{"geo":[106.7,10.8],"sosPhoneNumber":"113"}""")
        server.fleets["north"] = json("""{"geo":[105.8,21.0],"sosPhoneNumber":"114"}""")
        val activity = open(BookingActivity.PAYMENT_COMPLETED, "")
        // Each pass sets a new fix, with a later time than the last, before opening SOS again.
        listOf(Triple(10.8, 106.7, "113"), Triple(21.0, 105.8, "114")).forEachIndexed { i, (lat, lng, number) ->
            val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = i + 1L }
            shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
            tap(activity.view(R.id.imgSOS))
            waitFor { dialog()?.isShowing == true }
            val police = dialog()!!.findViewById<Button>(R.id.btnCallPolice)!!
            // The police button is labelled with the police string.
            assertEquals(app.getString(R.string.police), police.text.toString())
            tap(police)
            // Tapping it dials the number held by the fleet for that place.
            assertEquals("tel:$number", shadowOf(activity).nextStartedActivity.dataString)
        }
    }

    @Test
    fun aBookingWithoutAReceiptShowsTheDefaultErrorAndCloses() {
        // B9 has no receipt on the server, so loading shows the default error, and tapping the
        // positive button closes the screen.
        val activity = Robolectric.buildActivity(BookingActivity::class.java, BookingActivity.newIntent(app, "B9", BookingActivity.PAYMENT_COMPLETED)).setup().get()
        waitFor { message() != null }
        assertEquals(app.getString(R.string.error_default), message())
        tap(dialog()!!.getButton(AlertDialog.BUTTON_POSITIVE))
        assertTrue(activity.isFinishing)
    }
}

/*
 * Shows the final receipt screen for one finished booking and offers an SOS dialog from it.
 * onViewCreated reads the booking id and message from the arguments or the saved state, takes the
 * receipt and booking from the view model, and then removes both from it. It binds the receipt and
 * fee views, shows at most one post-payment notice, and keeps a local copy of the emergency
 * contacts that the SOS dialog later lists. The SOS path gets the device location, sends it with
 * the booking id, and can dial a contact, the police number or the support fallback. Leaving
 * through Done, back or a missing receipt always goes through openMainScreen.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.qup.driver.Header
import com.qup.driver.ui.main.MainActivity
import com.qupworld.lib.ui.TextView
import com.qupworld.pegasusdriver.R
import de.hdodenhof.circleimageview.CircleImageView
import java.io.Serializable
import java.util.Locale
import javax.inject.Inject

class PaymentCompletedDoneFragment @Inject constructor() : BaseBookFragment<BookingViewModel>() {

    companion object {
        /**
         * Stores the model as a Serializable under the same key that onSaveInstanceState and
         * onViewCreated use, so a first start and a restore read it the same way.
         */
        fun newInstance(completeModel: CompleteModel): PaymentCompletedDoneFragment {
            val fragment = PaymentCompletedDoneFragment()
            val args = Bundle()
            args.putSerializable("completeModel", completeModel)
            fragment.arguments = args
            return fragment
        }
    }

    class CompleteModel(val bookId: String, val msg: String) : Serializable
    private lateinit var completeModel: CompleteModel
    lateinit var behavior: BottomSheetBehavior<*>
    /**
     * Receipt for this booking, read once in onViewCreated; every binding method and the
     * payment-method label read it from here.
     */
    private var ticket: Receipt? = null
    private var sosDialog: AlertDialog? = null
    /**
     * Number the police button dials. It is set in onViewCreated and set again each time
     * hasPoliceNumber runs.
     */
    private var policeNumber: String? = ""
    /**
     * Filled by the contacts observer and passed to the SOS dialog's adapter, so the dialog lists
     * whatever contacts the observer last delivered.
     */
    private val emergencyContacts = mutableListOf<EmergencyContact>()
    private var emergenciesList: RecyclerView? = null
    override fun getLayoutId(): Int = R.layout.payment_completed_done_frag
    /**
     * Returns true only when it collapses an expanded fee sheet. Otherwise it leaves the screen
     * through openMainScreen and returns false.
     */
    override fun onBackPressed(): Boolean {
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        } else {
            openMainScreen()
        }
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable("completeModel", completeModel)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Saved state takes priority over the arguments, so a recreated fragment keeps the model
        // it was first given. If neither holds the key, the cast throws.
        completeModel = (if (savedInstanceState != null) savedInstanceState.getSerializable("completeModel")
            else requireArguments().getSerializable("completeModel")) as CompleteModel
        val bookId = completeModel.bookId
        val msg = completeModel.msg

        // get the ticket
        ticket = getViewModel()?.getReceipt(bookId)
        // With no receipt nothing can be bound, so the screen closes at once and none of the views
        // or listeners below are set up.
        if (ticket == null) {
            openMainScreen()
            return
        }
        val book = getViewModel()!!.getBook(bookId)
        // The booking's promo customer type is copied only when it is non-empty, so an empty value
        // never overwrites what the receipt already holds.
        if (!book?.promoCustomerType.isNullOrEmpty()) {
            ticket?.promoCustomerType = book?.promoCustomerType
        }

        // The count is read before removeBook, so it includes this booking. With two or more
        // bookings held, the passenger name is hidden.
        if (getViewModel()?.books?.size!! > 1) DialogUtils.gone(requireView().findViewById(ViewIds.tvFullNamePsg))
        // The receipt and booking are already held in local values, so removing them from the view
        // model does not change what this screen binds.
        getViewModel()!!.removeBook(bookId)
        // mark book as done
        getViewModel()!!.removeReceipt(bookId)
        //check police number
        policeNumber = getViewModel()?.policeNumber
        // Only an empty string falls back to supportPhone. A null value stays null.
        if (policeNumber != null && policeNumber!!.isEmpty()) policeNumber =
            getViewModel()?.supportPhone

        val settings = getViewModel()!!
        // The total row and its toggle icon show only when cash is disabled and pricingType is not
        // 1. For example, cash disabled with pricingType 2 shows them, and pricingType 1 hides
        // them.
        if (!settings.isCashEnabled && ticket!!.pricingType != 1) {
            DialogUtils.visible(requireView().findViewById(ViewIds.tvTotal))
            DialogUtils.visible(requireView().findViewById(ViewIds.imgTotal))
        } else {
            DialogUtils.gone(requireView().findViewById(ViewIds.tvTotal))
            DialogUtils.gone(requireView().findViewById(ViewIds.imgTotal))
        }

        // Ticket views are bound before fee views because bindFeeViews can hide imgTotal again for
        // gross-earning bookings, which overrides the visibility set just above.
        bindTicketViews(book)
        bindFeeViews(book)
        DialogUtils.clickWithDebounce(requireView().findViewById(ViewIds.tvDone)) {
            openMainScreen()
        }
        // The click listener above reads behavior only when tapped, so setting it here is early
        // enough for that listener and for onBackPressed.
        behavior = BottomSheetBehavior.from(requireView().findViewById(ViewIds.cdlTotalFee))
        DialogUtils.clickWithDebounce(requireView().findViewById(ViewIds.imgTotal)) {
            behavior.state = if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) BottomSheetBehavior.STATE_COLLAPSED else BottomSheetBehavior.STATE_EXPANDED
        }
        // Raises the fee sheet above its siblings so that it draws on top when expanded.
        requireView().findViewById<View>(ViewIds.cdlTotalFee).bringToFront()

        //Short-trip
        if (ticket!!.shortTripChanged) {
            DialogUtils.visible(requireView().findViewById(ViewIds.tvShortTrip))
        } else if ("partial" == ticket!!.paymentStatus) {
//            Pre auth
            getActivity()?.also {
                // The message compares the amount actually charged with the full total, both
                // rounded in the receipt's currency.
                val mess = getString(
                    R.string.pre_auth_driver_collected,
                    NumberUtils.roundNumber(
                        ticket!!.currencyISO,
                        ticket!!.totalCharged
                    ), NumberUtils.roundNumber(
                        ticket!!.currencyISO,
                        ticket!!.total
                    )
                )
                DialogUtils.showMessage(
                    it,
                    mess
                )
            }
        } else if (msg.length > 0) {
            getActivity()?.also { DialogUtils.showAlert(it, msg, true) }
        } else {
            if (ticket!!.isPending) {
                getActivity()?.also {
                    DialogUtils.showMessage(
                        it,
                        getString(R.string.book_payment_pending_driver, ticket!!.bookId)
                    )
                }
            }
        }

        // A null emission empties the local list instead of leaving stale contacts behind.
        getViewModel()!!.contacts.observe(viewLifecycleOwner) { list ->
            if (list != null) {
                emergencyContacts.clear()
                emergencyContacts.addAll(list)
            } else {
                emergencyContacts.clear()
            }
        }

        // The SOS icon is hidden at the outset unless the view model reports offline, so the click
        // handler below only matters when the icon is shown.
        updateSosVisibility()
        DialogUtils.clickWithDebounce(requireView().findViewById(ViewIds.imgSOS)) {
            observeSosStatus()
        }
    }

    /**
     * Opens the SOS dialog after a location lookup. If the location is null or the fragment is
     * detached, nothing happens. Each value the location-info LiveData emits calls showSosDialog.
     */
    private fun observeSosStatus() {
        getCurrentLocation {
            it?.also { location ->
                if (!isAdded) return@getCurrentLocation
                getViewModel()?.getLocationInfo(location.latitude, location.longitude)
                    ?.observe(viewLifecycleOwner) {
                        showSosDialog()
                    }
            }
        }
    }

    /**
     * Sends an SOS with the current coordinates and this booking's id. It does nothing when no
     * location is returned or the fragment is no longer added.
     */
    fun sendCurrentLocation() {
        getCurrentLocation {
            it?.also { location ->
                if (!isAdded) return@getCurrentLocation
                val bookId = completeModel.bookId
                getViewModel()?.sendSos(
                    location.latitude,
                    location.longitude,
                    bookId
                )
            }
        }
    }

    /**
     * Dismisses the SOS dialog before calling, and only calls when the number is non-null and
     * non-empty. An empty number just closes the dialog.
     */
    fun dialNumber(number: String?) {
        sosDialog?.dismiss()
        if (number != null && number.isNotEmpty()) callPhone(number)
    }

    @SuppressLint("SetTextI18n")
    private fun bindTicketViews(book: Book?) {
        if (ticket == null) return
        requireView().findViewById<TextView>(ViewIds.tvBookId).text = "#" + ticket!!.bookId
        // For bookings that show gross earnings, the total is the gross earning, with null shown
        // as 0.0. Otherwise it is the receipt total.
        requireView().findViewById<TextView>(ViewIds.tvTotal).text =
            if (book?.isShowGrossEarning(true) == true) NumberUtils.roundNumber(ticket!!.currencyISO, ticket!!.grossEarning ?: 0.0)
        else NumberUtils.roundNumber(ticket!!.currencyISO, ticket!!.total)

        requireView().findViewById<TextView>(ViewIds.tvFullNamePsg).text =
            if (!ticket!!.psgName.isNullOrEmpty()) ticket!!.psgName else getString(
                R.string.no_name
            )
        // The default-avatar path is skipped so that the layout's own placeholder stays. Any other
        // path is appended to driverStatusText to form the load address.
        if (!ticket!!.passengerAvatar.isNullOrEmpty() && "images/avatar/avatarDefault.png" != ticket!!.passengerAvatar) {
            //load avatar
            Glide.with(
                context
            ).load(
                getViewModel()!!.driverStatusText + ticket!!.passengerAvatar
            ).asBitmap()
                .into(object :
                    SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap?,
                        transition: GlideAnimation<in Bitmap>?
                    ) {
                        if (resource == null) return
                        // The bitmap can arrive after the view is destroyed, so the nullable view
                        // is checked before requireView is used, which would otherwise throw.
                        if (this@PaymentCompletedDoneFragment.view?.findViewById<View>(ViewIds.imgAvatar) != null)
                            requireView().findViewById<CircleImageView>(ViewIds.imgAvatar)
                                .setImageBitmap(resource)
                    }
                })
        }
    }

    private fun bindFeeViews(book: Book?) {
        if (ticket == null) return
        // The header title is the booking id with a leading hash, the same text as tvBookId.
        setHeader(requireView().findViewById<Header>(ViewIds.header))
        val title = String.format("#%s", ticket!!.bookId)
        setHeaderTitle(title)
        //tooltip
        DialogUtils.gone(requireView().findViewById(ViewIds.imgSubTotal))
        // For founder-fund receipts the promo is already taken out of the subtotal, and the promo
        // rows are hidden further down. For example, subTotal 20 and promoAmount 5 show 15.
        requireView().findViewById<TextView>(ViewIds.tvSubTotal).text =
            if (ticket!!.isFounderFund
            )
                NumberUtils.roundNumber(
                    ticket!!.currencyISO,
                    ticket!!.subTotal - ticket!!.promoAmount
                )
            else
                NumberUtils.roundNumber(
                        ticket!!.currencyISO, ticket!!.subTotal
                )
        requireView().findViewById<TextView>(ViewIds.tvAirPortFee).text =
            NumberUtils.roundNumber(ticket!!.currencyISO, ticket!!.airportSurcharge)
        requireView().findViewById<TextView>(ViewIds.tvMeetDriver).text =
            NumberUtils.roundNumber(ticket!!.currencyISO, ticket!!.meetDriverFee)
        if (ticket!!.tollFeeActive) requireView().findViewById<TextView>(ViewIds.tvTollFee).text =
            NumberUtils.roundNumber(
                ticket!!.currencyISO, ticket!!.tollFee
            ) else {
            DialogUtils.gone(requireView().findViewById(ViewIds.tvTollFee))
            DialogUtils.gone(requireView().findViewById(ViewIds.label_toll_fee))
        }
        // The match is case-sensitive, so only the exact value superHelper relabels the toll row
        // as a shopping bill.
        if (ticket!!.carTypeService.equals("superHelper", ignoreCase = false)) requireView().findViewById<TextView>(ViewIds.label_toll_fee).text =
            getString(R.string.shopping_bill)
        // The booking fee shows when it is active, or when the booking came from Partner or
        // mDispatcher. Those two names are matched case-insensitively.
        if (ticket!!.isBookingFeeActive || "Partner".equals(
                ticket!!.bookFrom,
                true
            ) || "mDispatcher".equals(ticket!!.bookFrom, true)
        ) requireView().findViewById<TextView>(ViewIds.tvBookingFee).text =
            NumberUtils.roundNumber(
                ticket!!.currencyISO,
                ticket!!.bookingFee
            ) else {
            DialogUtils.gone(requireView().findViewById(ViewIds.tvBookingFee))
            DialogUtils.gone(requireView().findViewById(ViewIds.label_book_fee))
        }
        requireView().findViewById<TextView>(ViewIds.tvTechFee).text =
            NumberUtils.roundNumber(ticket!!.currencyISO, ticket!!.techFee)
        // Tax and tip each hide their value, label and divider together, so no empty row remains.
        if (ticket!!.taxActive) requireView().findViewById<TextView>(ViewIds.tvTax).text =
            NumberUtils.roundNumber(ticket!!.currencyISO, ticket!!.tax) else {
            DialogUtils.gone(requireView().findViewById(ViewIds.tvTax))
            DialogUtils.gone(requireView().findViewById(ViewIds.label_tax))
            DialogUtils.gone(requireView().findViewById(ViewIds.v_tax))
        }
        if (ticket!!.tipActive) requireView().findViewById<TextView>(ViewIds.tvTip).text =
            NumberUtils.roundNumber(ticket!!.currencyISO, ticket!!.tip) else {
            DialogUtils.gone(requireView().findViewById(ViewIds.tvTip))
            DialogUtils.gone(requireView().findViewById(ViewIds.label_tip))
            DialogUtils.gone(requireView().findViewById(ViewIds.v_tip))
        }

        //minimum
        if (ticket!!.isMinimum == 1) DialogUtils.visible(requireView().findViewById(ViewIds.label_minimum)) else DialogUtils.gone(
            requireView().findViewById(ViewIds.label_minimum)
        )
        if (ticket!!.isFounderFund) {
            DialogUtils.gone(requireView().findViewById(ViewIds.tvPromo))
            DialogUtils.gone(requireView().findViewById(ViewIds.textView29))
        }
        // The promo text is set even when the founder-fund branch above hid its row, and it always
        // carries a minus sign.
        requireView().findViewById<TextView>(ViewIds.tvPromo).text =
            String.format("-%s", NumberUtils.roundNumber(ticket!!.currencyISO, ticket!!.promoAmount
                )
            )
        // These value views are disabled in every case, whatever their visibility.
        requireView().findViewById<TextView>(ViewIds.tvTollFee).isEnabled = false
        requireView().findViewById<TextView>(ViewIds.tvTax).isEnabled = false
        requireView().findViewById<TextView>(ViewIds.tvSubTotal).isEnabled = false
        requireView().findViewById<TextView>(ViewIds.tvTip).isEnabled = false
        // load payment method
        requireView().findViewById<TextView>(ViewIds.tvPaymentMethod).text =
            getString(getPaymentMethodLabel())
        // For gross-earning bookings the payment-method text becomes the earnings label and the
        // total toggle icon is hidden, which replaces what was set just above.
        if (book?.isShowGrossEarning(true) == true){
            requireView().findViewById<TextView>(ViewIds.tvPaymentMethod).text = getString(R.string.your_earnings)
            DialogUtils.gone(requireView().findViewById(ViewIds.imgTotal))
        }
    }

    /**
     * Lowercases with Locale.US so that matching does not depend on the device locale. A null or
     * unknown transaction status falls back to the cash label.
     */
    fun getPaymentMethodLabel(): Int {
        return when (ticket?.transactionStatus?.lowercase(Locale.US)) {
            "cash" -> R.string.cash
            "credit" -> R.string.personal_card
            "qrcode" -> R.string.qr_code
            "paxwallet" -> R.string.wallet
            "vippsewallet" -> R.string.wallet
            "prepaid" -> R.string.corporate_prepaid
            "directbilling" -> R.string.direct_invoicing
            "corporatecard" -> R.string.corporate_card
            "mdispatchercard" -> R.string.partner_card
            "tngewallet" -> R.string.tng_ewallet
            "creditcardexternal" -> R.string.credit_external
            "fleetcard" -> R.string.external_card
            "applepay" -> R.string.apple_pay
            else -> R.string.cash
        }
    }


    @SuppressLint("InflateParams")
    private fun showSosDialog() {
        val context = activity ?: return
        val builder = DialogUtils.createDialogBuilder(context)
        val view: View = layoutInflater.inflate(R.layout.sos_dialog, null)
        val btnCallPolice = view.findViewById<Button>(R.id.btnCallPolice)
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)
        val btnCommandCenter = view.findViewById<Button>(R.id.btnCommandCenter)

        // The command-center button stays only when payment is enabled or the driver is
        // collecting.
        if(!getViewModel()!!.isPaymentEnabled && !getViewModel()!!.isCollecting)
            DialogUtils.gone(btnCommandCenter)

        DialogUtils.clickWithDebounce(btnCommandCenter) {
            openWebPage(
                getViewModel()!!.vehicleId,
                getViewModel()!!.driverToken,
                getString(R.string.help_centre),
                getViewModel()!!.isCollecting,
                fromSos = true
            )
        }
        // Read once here, so the label and the click action below agree even if the view model
        // changes while the dialog is open.
        val hasPolice = hasPoliceNumber()

        emergenciesList = view.findViewById(R.id.rvEmergenciesContact)

        emergenciesList?.apply {
            layoutManager = LinearLayoutManager(this.context)
            // Tapping a contact sends the location first, then dismisses the dialog and dials that
            // contact's full phone number.
            adapter = EmergencyContactAdapter(emergencyContacts) { contact ->
                sendCurrentLocation()
                dialNumber(contact.phone!!.full)
            }
        }

        if (hasPolice) {
            val dialNum = if (!policeNumber.isNullOrEmpty()) getString(R.string.police) else getString(R.string.notify_command_center)
            btnCallPolice.text = dialNum
        } else {
            btnCallPolice.text = getString(R.string.notify_command_center)
        }
        builder.setView(view)
        // The dialog cannot be dismissed from outside, so its buttons are the only way to close
        // it.
        builder.setCancelable(false)
        // sosDialog is assigned before the click handlers can run, so their cancel and dismiss
        // calls act on this dialog.
        sosDialog = builder.create()
        DialogUtils.clickWithDebounce(btnCallPolice) {
            sendCurrentLocation()
            // Without a police or support number, the button still sends the location and then
            // only closes the dialog.
            if (hasPolice) dialNumber(policeNumber) else sosDialog?.cancel()
        }
        DialogUtils.clickWithDebounce(btnCancel) { sosDialog?.cancel() }
        sosDialog?.show()
    }

    private fun updateSosVisibility() {
        // A null view model counts as not offline, so the icon is hidden.
        if (getViewModel()?.isOffline == true)
            DialogUtils.visible(requireView().findViewById(ViewIds.imgSOS))
        else
            DialogUtils.gone(requireView().findViewById(ViewIds.imgSOS))
    }

    private fun hasPoliceNumber(): Boolean {
        // The number is looked up again each time the dialog opens, using the same
        // empty-to-supportPhone fallback as onViewCreated.
        policeNumber = getViewModel()?.policeNumber
        if (policeNumber != null && policeNumber!!.isEmpty()) policeNumber =
            getViewModel()?.supportPhone

        // True only for a non-empty number, whether it came from policeNumber or from the
        // supportPhone fallback.
        return policeNumber != null && policeNumber!!.isNotEmpty()
    }

    fun openMainScreen() {
        // If the fragment is detached, no done event is posted and no navigation happens.
        val activity = getActivity() ?: return
        getBus().post(BookingDoneEvent())
        // The flag passed to MainActivity is true only when the receipt's transaction status is
        // cash, ignoring case. Without a receipt it is false. The current activity is then
        // finished so this screen cannot be returned to.
        activity.startActivity(MainActivity.newIntent(activity, ticket?.transactionStatus?.lowercase(Locale.US) == "cash"))
        activity.finish()
    }
}

package unnamed

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The receipt of a finished booking (the Receipt table), with the fare-editing rules of the
 * adjust-fees screen. isMinimum (1 when the subtotal was raised to the minimum) and minimum (the
 * amount) are two fields: their JVM setters are setMinimum(int) and setMinimum(double).
 */
class Receipt : Serializable {
    var bookId: String? = null
    var currencyISO: String? = null
    var bookFrom: String? = null
    var carTypeService: String? = null
    var paymentStatus: String? = null
    var transactionStatus: String? = null
    var promoCustomerType: String? = null
    @SerializedName("customerName") var psgName: String? = null
    @SerializedName("paxAvatar") var passengerAvatar: String? = null
    var pricingType = 0
    var fare = 0.0
    var heavyTraffic = 0.0
    var isHeavyTraffic = false
    @SerializedName("heavyTrafficActive") var isEditHeavyTrafficEnable = false
    @SerializedName("editBasicFare") var isEditBasicFareEnable = false
    @SerializedName("editOtherFees") var isEditOtherFeesEnable = false
    @SerializedName("addNote") var isEditOtherFeesNote = false
    @SerializedName("serviceFeeEdit") var serviceEditable = false
    var otherFeeActive = false
    @SerializedName("otherFee") var otherFees = 0.0
    var otherFeeDetail: String? = null
    var otherFeeLimitActive = false
    var otherFeeLimit = 0.0
    var serviceFee = 0.0
    var rushHourActive = false
    var rushHour = 0.0
    var surchargeType: String? = null
    var surchargeParam = 0.0
    var airportSurcharge = 0.0
    var meetDriverFee = 0.0
    var tollFeeActive = false
    var tollFee = 0.0
    @SerializedName("bookingFeeActive") var isBookingFeeActive = false
    var bookingFee = 0.0
    var techFee = 0.0
    var taxActive = false
    var tax = 0.0
    var tipActive = false
    var tip = 0.0
    var promoAmount = 0.0
    var subTotal = 0.0
    var minimum = 0.0
    var isMinimum = 0
    var total = 0.0
    var totalCharged = 0.0
    var grossEarning: Double? = null
    var shortTripChanged = false
    var isPending = false
    var isFounderFund = false

    fun getBasicFare() = fare
    fun getServiceFeeValue() = serviceFee
    fun getOtherFeesValue() = if (otherFeeActive) otherFees else 0.0
    fun editAdditionalService() = serviceEditable
    fun getOtherFeeLimitDriverInputActive() = otherFeeLimitActive
    fun getOtherFeeDriverCanInput() = otherFeeLimit

    /** The rush-hour surcharge: a percentage of the fare or a fixed amount. */
    fun getSurchargeValue() = when {
        !rushHourActive -> 0.0
        surchargeType == "percent" -> fare * surchargeParam / 100
        else -> surchargeParam
    }

    fun getSubTotalValue() = fare + getSurchargeValue() + (if (isHeavyTraffic) heavyTraffic else 0.0) + serviceFee +
        getOtherFeesValue() + airportSurcharge + meetDriverFee + (if (tollFeeActive) tollFee else 0.0)

    /** The subtotal, at least the minimum, with vat percent added. */
    fun getTotal(vat: Double) = maxOf(getSubTotalValue(), minimum) * (1 + vat / 100)
}

typealias Ticket = Receipt

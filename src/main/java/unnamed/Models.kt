package unnamed

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The envelope of the dispatch server's answers. */
open class BaseInfo : Serializable {
    var returnCode = 0
}

/** A trip (the Trip table): several bookings driven together. */
class TripData : Serializable {
    var tripId: String? = null
    var driverId: String? = null
    var status = Status.PENDING
    var startTime: String? = null
    var timezone: String? = null
    var currencyISO: String? = null
    var routeFromZoneName: String? = null
    var routeToZoneName: String? = null
    var estimate: TripEstimate? = null
    var bookings: List<Book>? = null

    /** The trip's state; the server and the Trip table give it as its number. */
    enum class Status {
        @SerializedName("0") PENDING, @SerializedName("1") ACCEPTED, @SerializedName("2") STARTED,
        @SerializedName("3") ENGAGED, @SerializedName("4") COMPLETED, @SerializedName("5") CANCELED
    }

    class TripEstimate : Serializable {
        var fare: Double? = null
        var totalWithoutPromo: Double? = null
        var duration: Double? = null
        var durationUnit: String? = null
        var distance: Double? = null
    }
}

class BookingActionResult : BaseInfo() {
    var durationCountdownNoshow: Int? = null
}

class NoShowResult : BaseInfo() {
    var onShift: Boolean? = null
}

class TicketResult : BaseInfo() {
    var response: Receipt? = null
}

class DropExtraDestinationResult : BaseInfo() {
    var code = 0
}

class PaymentResult : BaseInfo() {
    var code = 0
    var status: String? = null
}

class NearbyResult : BaseInfo() {
    var sosPhoneNumber = ""
}

class ContactsResponse : BaseInfo() {
    var response: List<Contact>? = null
}

/** The server's copy of a book. */
class CheckStatusResponse : BaseInfo() {
    var response: Book? = null
}

class MenuData : BaseInfo()

/** A tracked route: its fixes in order and the length through them in metres. */
class Route(val distance: Double = 0.0, @Transient val locations: List<android.location.Location>? = null)

/** The rules of a menu's categories (cash on pickup or delivery, with a page for each). */
class CategoryRules(val categories: List<Category>?) {
    class Category(val items: List<Item>?)
    class Item(val rules: Rules?)
    class Rules(val fieldKey: String?, val urlHint: String?)
}

class ApiResponse : BaseInfo()
class PickupResult : BaseInfo()
class DestinationUpdateResult : BaseInfo()
class TripStatus : BaseInfo()

/** Why the dispatch server refused a call: its error code ("TripNotFound", "OverLapTrip" ...) and details. */
class ErrorResponse : Serializable {
    var code = ""
    var details: String? = null
}

/** The fleet's settings for the trip screens, from the login answer. */
class FleetSetting : Serializable {
    var mapType = 0
    var distanceUnit: String? = null
    var timeFormat: String? = null
    var showTotalWithoutPromo = false
    var callCustomer = false
    var contactOptions: List<String>? = null
    /** The numbers that mask the customer's: with any, the driver calls through support. */
    var maskedPhones: ArrayList<String>? = null
    /** The balance a driver needs to accept a trip. */
    var warningAmount = 0.0
}

/** The fleet's support line. */
class SupportInfo : Serializable {
    var phone: String? = null
    var name: String? = null
    var options: List<String>? = null
}

class DriverInfo : Serializable {
    var userId: String? = null
    var fullName: String? = null
    var phone: String? = null
    var accountNumber: String? = null
}

/** A message of a booking's chat (the Message table). */
class DismissEvent : Serializable {
    var bookId: String? = null
    var messageID: String? = null
    var message: String? = null
    var isSender = false
    @SerializedName("m_status") var status = 0
    var time: String? = null
    var translated = false
    var translatedMessage: TranslatedMessage? = null
}

class TranslatedMessage : Serializable {
    var language: String? = null
    var text: String? = null
}

/** A payment method of the fleet (the PaymentMethod table). */
class PaymentMethod : Serializable {
    @SerializedName("P_type") var type: String? = null
    @SerializedName("P_gateway") var gateway: String? = null
    @SerializedName("P_isActive") var isActive = false
}

class Contact : Serializable {
    var name: String? = null
    var phone: Phone? = null

    class Phone : Serializable {
        var full: String? = null
    }
}

class CurrencySettings {
    class FaceMaskAuth : Serializable {
        var isTurnOnVerify = false
    }

    class ExchangeRate : Serializable {
        var currencyISO: String? = null
        var rate = 0.0
    }

    class TopUpSetting
    class PaymentDetails
    class AddressInfo
    class BankInfo
    class ReferralSetting
}

class Currency : Serializable {
    var iso: String? = null
    var symbol: String? = null
}

class CurrencyAmount : Serializable {
    var currencyISO: String? = null
    var value = 0.0
}

class Vehicle : Serializable {
    var vehicleId: String? = null
    var plateNumber: String? = null
    var travelMode: String? = null
}

class AppConfig {
    var serviceSettings: Map<String, ServiceSetting>? = null

    class ServiceSetting
}

class AboutResult
class Announcement
class BankAccount
class BankingInfoResult
class BankingStatus
class BonusTopUp
class BookingFare
class CancelReason
class Car
class CardList
class CashWallet
class CashWalletHistory
class ChangePasswordResult
class ChatInfo
class ClientSecret
class Commission
class CompanyInfo
class CreditToken
class CreditTokenList
class DefaultTopUpValue
class Document
class DriverBalance
class DriverBalanceTopUp
class DriverRating
class DriverStatistics
class EarningSummary
class EntryList
class FleetByIdResult
/** A flight as the flight lookup answers it. */
class FlightInfo {
    var airline: String? = null
    var flightNumber: String? = null
    var ident: String? = null
    @SerializedName("faFlightId", alternate = ["faFlightID"]) var faFlightId: String? = null
    var departuretime: Long? = null
    var arrivaltime: Long? = null
}
class GCashResult
class HeatMapLocations
class InboxDetail
class InboxList
class InboxUnread
class IntercityCancelResult
class IntercityStatus
class IntercityZoneName
class InvoiceList
class JoinQueueResult
class LeaveQueueResult
class MarketplaceBookings
class MarketplaceSetting
class MenuResult
class MeterState
class MyTrips
class OnlineSession
class PaymentType
class PlaceSuggestion(val placeId: String? = null, val description: String? = null)
class ProfileResponse
class Promotion
class QueueItem
class ReferralCodeResult
class ReferralHistory
class ReferralReport
class ReferralResult
class Report
class ReportSettlement
class ResetPasswordResult
class RouteDetail
class Service
class SettlementReport
class ShiftInfo
class StartTripResult
class StreetEta
class Tag
class TopUpResult
class TrackingLink
class TransactionHistory
class TransferResult
class Translation
class TripOffer
class TripReceipt
class UserProfile
class VerifyResult
class VersionInfo
class WalletBalance
class WithdrawResult
class ZoneInfo

/** The view models' names for the same things. */
typealias TripDetailsResponse = TripData
typealias EmergencyContact = Contact
typealias DeliveryResponse = ApiResponse
typealias NoShowResponse = NoShowResult
typealias PickUpResponse = PickupResult
typealias DropOffResponse = TicketResult
typealias CodeResult = DropExtraDestinationResult
typealias FleetResponse = FleetInfo
typealias PaymentInfo = PaymentMethod
typealias TripRoute = Route
typealias SettingsInfo = FleetSetting
typealias LocationInfo = NearbyResult
typealias DistanceInfo = StreetEta

package unnamed

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A booking as the dispatch server sends it and the Book table keeps it: each field is stored in
 * the column of its JSON name, pickup and destination in the p_ and d_ columns.
 */
class Book : Serializable {
    var bookId: String? = null
    var tripId: String? = null
    var fleetId: String? = null
    var driverUserId: String? = null
    var status = 0
    var jobType: String? = null
    var psgName: String? = null
    var psgPhone: String? = null
    var currencyISO: String? = null
    var note: String? = null
    var distance = 0.0
    var grossEarning: Double? = null
    var promoCustomerType: String? = null
    var droppedOffTime: String? = null
    var pickUpOrder: Int? = null
    var dropOffOrder: Int? = null
    var pickup: StopLocation? = null
    var destination: StopLocation? = null
    var extraDestination: List<StopLocation>? = null
    var puPoints: List<BookingPoint>? = null
    var doPoints: List<BookingPoint>? = null
    @SerializedName("delivery_info") var deliveryInfo: DeliveryInfo? = null
    @SerializedName("additional_services") var services: ArrayList<ServiceItem>? = null
    @SerializedName("goods_photo") var goodPhotos: List<String>? = null
    @SerializedName("recipient_photo") var deliveryPhotos: List<String>? = null
    var capacity: String? = null
    var packageId: String? = null
    var serviceId: String? = null
    var updateStatus = 0

    val isFoodOrMart get() = jobType == "food" || jobType == "mart"

    /** Gross earnings are shown when the caller allows it and the server sent them. */
    fun isShowGrossEarning(allowed: Boolean) = allowed && grossEarning != null

    /** The stops in riding order: pickup, the extra destinations, then the destination. */
    fun listLocationItems() = (listOf(pickup) + extraDestination.orEmpty() + destination).map { LocationItem(it) }

    class LocationItem(val location: StopLocation?)
}

/** A place on the route; geo is [longitude, latitude]. */
class StopLocation : Serializable {
    var address: String? = null
    var vicinity: String? = null
    var geo: DoubleArray? = null
    var geoGps: DoubleArray? = null
    var distanceTour: Double? = null
    var isDropped: Boolean? = null

    val latLng get() = LatLng(geo!![1], geo!![0])
    val latLngString get() = geo?.let { "${it[1]},${it[0]}" }
}

class BookingPoint : Serializable {
    var order: Int? = null
    var status: String? = null
    var address: StopLocation? = null
}

class DeliveryInfo : Serializable {
    var recipients: List<DeliveryRecipient>? = null
    var menu: Menu? = null

    class DeliveryRecipient : Serializable {
        var order: Int? = null
        var status: String? = null
    }

    class Menu : Serializable
}

class ServiceItem : Serializable {
    var serviceId: String? = null
    var name: String? = null
    var active = false
    var fee = 0.0
}

/** Names the view models use for the same things. */
typealias Booking = Book
typealias GeoLocation = StopLocation
typealias LocationDetail = StopLocation

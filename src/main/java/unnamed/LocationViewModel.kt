package unnamed

import android.content.Context
import android.location.Location
import androidx.lifecycle.viewModelScope
import com.google.maps.PlaceAutocompleteRequest
import com.qupworld.pegasusdriver.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import javax.inject.Inject

class LocationViewModel @Inject constructor() : BooksViewModelContext() {

    /** Google autocomplete session token. */
    private var sessionToken: PlaceAutocompleteRequest.SessionToken? = null

    /** Current selected location. */
    var selectedDetail: LocationDetail? = null

    /** Autocomplete result. */
    var autocompleteList: SingleLiveEvent<ArrayList<AutocompleteItem>> = SingleLiveEvent<ArrayList<AutocompleteItem>>()

    /** Error message, either a string resource id or a text. */
    val message = SingleLiveEvent<Any?>()

    /** Result ready. */
    var resultReady = SingleLiveEvent<Boolean>()

    /**
     * Fetch and handle result location.
     * @param context
     * @param placeId place to fetch the detail of
     * @param description text of the selected place
     */
    fun loadDetail(context: Context, placeId: String, description: String) {
        showLoading()
        viewModelScope.launch(Dispatchers.IO) {
            // The token is created only in onAttach on first launch, so calling this before then
            // throws. The same token is sent with the autocomplete requests and the detail fetch.
            var response = routeRepository(context).getPlaceDetail(placeId, sessionToken!!.toUrlValue())

            if (response is DetailResult) {
                val locationDetail = response.searchDetail

                // Fetch again when the detail is missing or its address only repeats the vicinity.
                if (locationDetail == null || locationDetail.address == locationDetail.vicinity) {
                    // The fallback's result replaces the first one, so an error from the fallback
                    // is what gets reported.
                    response = routeRepository(context).getPlaceDetailFallback(placeId, sessionToken!!.toUrlValue())
                }
            }

            // LiveData values are set here, so this must run on the main thread.
            withContext(Dispatchers.Main) {
                val result = response
                if (result is DetailResult) {
                    applyDetail(result, description)
                } else if (result is ErrorResult) {
                    hideLoading()
                    handleServiceError(result)
                }
            }
        }
    }

    /**
     * Search autocomplete address.
     * @param context
     * @param location my current location
     * @param sequence address to search
     */
    fun searchAddressByText(context: Context, location: Location, sequence: CharSequence) {
        showLoading()
        // Sent as "lat,lng", for example "10.5,106.7".
        val myLocation = location.latitude.toString() + "," + location.longitude.toString()
        ViewUtils.launchRequest(viewModelScope, {
            routeRepository(context).getAutocomplete(
                sequence.toString(),
                sessionToken!!.toUrlValue(),
                myLocation
            )
        }) { v ->
            hideLoading()
            if (v is AutocompleteResult) {
                autocompleteList.value = v.autocompleteList
            } else {
                handleServiceError(v)
            }
        }
    }

    /**
     * Handle an error result from service.
     * @param error
     */
    fun handleServiceError(error: RouteResult) {
        // Results that are not ErrorResult are ignored.
        if (error is ErrorResult) {
            when (error.code) {
                // Code 1 clears the session and logs out before showing the message.
                1 -> {
                    setRouteRepository(null)
                    refreshRouteService()
                    message.value = R.string.error_server_unavailable
                }

                2 -> message.value = error.error
                3 -> message.value =
                    R.string.error_server_unavailable

                else -> {}
            }
        }
    }

    /**
     * Process result location.
     * @param result
     */
    fun applyDetail(result: DetailResult, description: String) {
        val location = result.searchDetail ?: run {
            // Return if there is no location found.
            hideLoading()
            message.value = R.string.error_google_location
            return
        }

        // Keep only the part of the description before the first comma.
        if (getPreferences().getAddressFormat() == 1) {
            try {
                var address = description
                // With no comma, indexOf gives -1 and substring throws. The catch then leaves the
                // fetched address unchanged. For example, "12 Main St, Springfield" becomes "12
                // Main St".
                val commaPos = address.indexOf(",")
                address = address.substring(0, commaPos)
                location.address = address
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        hideLoading()

        selectDetail(location)
    }

    /**
     * User select a location detail, raise event.
     * @param location
     */
    fun selectDetail(location: LocationDetail) {
        selectedDetail = location
        // Observers read selectedDetail when this fires, so it is assigned first.
        resultReady.value = true
    }

    override fun attach(context: Context) {
        super.attach(context)

        // This runs only on first launch, so a later attach keeps the existing session token and
        // results.
        if (isFirstLaunch()) {
            setFirstLaunch(false) // First launch.
            autocompleteList.call()
            sessionToken = PlaceAutocompleteRequest.SessionToken()
            resultReady.value = false
        }
    }
}

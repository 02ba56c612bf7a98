/*
 * Shows a trip made of several bookings as a two-page pager of pick-up and drop-off details with a
 * switchable map, and lets the driver accept or start it. onViewCreated starts the trip load
 * through the presenter and observes its live data. Trip updates fill the summary and pager, and
 * route results are cached per direction and drawn. Contact and phone results drive calling, and
 * accept or start results post bus events and close the screen. The pick-up radio button is the
 * shared switch that picks which stops, markers, cached route and zone title the map uses. Server
 * error codes from accepting or starting end in handleError as alert dialogs.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.qup.driver.ui.bookings.BooksActivity;
import com.qup.driver.ui.facemask.FaceMaskActivity;
import com.qupworld.lib.ui.ViewPager;
import com.qupworld.mapprovider.map.QUpMap;
import com.qupworld.pegasusdriver.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TripDetailFragment extends BaseBookFragment<TripDetailPresenter> {
    /**
     * Set once in the constructor and handed back by getLayoutId.
     */
    public final int layoutId;
    /**
     * Latest non-null value from the trip live data; while it is null, acceptTrip, startTrip and
     * showMap return early.
     */
    public TripData trip;
    /**
     * Stored only when customer calls are allowed; handlePhones may overwrite its phone with the
     * support phone before contactCustomer reads it.
     */
    public TripDetailPresenter.ContactInfo contact;
    /**
     * Filled by the route observer while pick-up is checked; while it is non-null, showRoute(1)
     * redraws it instead of requesting a new route.
     */
    public RouteInfo pickupRoute;
    /**
     * Filled by the route observer while drop-off is checked; while it is non-null, showRoute(2)
     * redraws it instead of requesting a new route.
     */
    public RouteInfo dropOffRoute;
    /**
     * Bookings sorted for the current map direction by showRoute; drawMarkers numbers its markers
     * in this order.
     */
    public List<Book> stops;
    /**
     * Set by the map-ready callback; once true, requestLocation returns before fetching a
     * location, so the map is not initialised again.
     */
    public boolean rotationLocked;

    @Inject
    public Integer actionType;
    @Inject
    @Nullable
    public String tripId;

    /**
     * Navigate action, hidden while the map is shown and visible again with the details; null
     * until the menu is created.
     */
    public MenuItem navigateItem;
    /**
     * Markers added by the last drawMarkers call, removed from the map at the start of the next
     * call.
     */
    public ArrayList<MapMarker<Object>> markers;
    /**
     * Route lines as returned by the map view, whose class depends on the map library in use;
     * clearRoutes removes each from the map.
     */
    public ArrayList<Object> polylines = new ArrayList<>();

    @Inject
    public TripDetailFragment() {
        layoutId = R.layout.schedule_detail_frag;
    }

    /**
     * Builds the too-early alert. A details value is parsed with Integer.parseInt and formatted by
     * DateUtils.formatMin into the message, so a non-numeric value throws NumberFormatException.
     * Without details the plain message is used.
     */
    public final void showMinStartError(String minStartReservation) {
        final String message;
        if (minStartReservation != null) {
            int time = Integer.parseInt(minStartReservation);
            String formatTime = DateUtils.INSTANCE.formatMin(time, requireContext());
            message = getString(R.string.error_not_allow_start_trip_early, formatTime);
        } else {
            message = getString(R.string.error_not_allow_start_trip);
        }

        // No alert when the fragment is detached, since getActivity then returns null.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            DialogUtils.showAlert(activity, message, true);
        }
    }

    /**
     * Maps each server error code to an alert; unknown codes go to showDefaultError and a null
     * error does nothing. Every case except MinStartReservation and default uses requireActivity,
     * which throws if the fragment is detached.
     */
    public final void handleError(ErrorResponse error) {
        if (error == null) {
            return;
        }
        // A null code throws NullPointerException, because a switch on a String does not accept
        // null.
        switch (error.getCode()) {
            case "WarningMinimumSeats":
                FragmentActivity activity = requireActivity();
                String string = getString(R.string.warning_minimum_seats);
                DialogUtils.showAlert(activity, string, false);
                break;
            case "MinStartReservation":
                // The error details carry the value that showMinStartError parses.
                showMinStartError(error.getDetails());
                break;
            case "DriverInProgress": {
                // driver in progress
                FragmentActivity activity1 = requireActivity();
                String string2 = getString(R.string.error_driver_is_book_off);
                DialogUtils.showAlert(activity1, string2, false);
            }
            break;
            case "DepartureDateInvalid": {
                // maximum book ahead
                DialogUtils.showAlertRes(requireActivity(), R.string.maximum_book_ahead_trip, false);
            }
            break;
            case "LimitPerDay": {
                DialogUtils.showAlertRes(requireActivity(), R.string.limit_daily_trip, false);
            }
            break;
            case "OverLapTrip": {
                DialogUtils.showAlertRes(requireActivity(), R.string.overlap_trip, false);
            }
            break;
            case "LimitWholeTime": {
                DialogUtils.showAlertRes(requireActivity(), R.string.limit_whole_time_trip, false);
            }
            break;
            case "TripNotFound": {
                // another driver
                FragmentActivity activity1 = requireActivity();
                // The message names the trip as # followed by the id, so id 42 shows as #42.
                String string2 = getString(R.string.error_another_driver_accept, "#" + this.tripId);
                DialogUtils.showAlert(activity1, string2, false);
            }
            break;
            case "CarTypeInvalid": {
                // car type invalid
                DialogUtils.showAlertRes(requireActivity(), R.string.your_car_invalid, false);
            }
            break;
            case "InvalidTripType": {
                //invalid trip type
                DialogUtils.showAlertRes(requireActivity(), R.string.invalid_trip_type, false);
            }
            break;
            case "NotEnoughBalanceForRequiredSeats": {
                //not enough balance for required seats
                FragmentActivity activity1 = requireActivity();
                // The amount text comes from the presenter and fills the placeholder in the
                // balance message.
                String warningAmount = getPresenter().getWarningAmount();
                String message = getString(R.string.not_enought_balance_to_accept_trip, warningAmount);
                DialogUtils.showAlert(activity1, message, false);
            }
            break;
            case "TripInvalid": {
                //trip invalid
                FragmentActivity activity1 = requireActivity();
                String string2 = getString(R.string.trip_invalid);
                DialogUtils.showAlert(activity1, string2, false);
            }
            break;
            default: {
                showDefaultError();
            }
            break;
        }
    }

    /**
     * A non-empty first entry swaps the contact phone for the support phone. An empty list still
     * reaches contactCustomer with the existing phone.
     */
    public final void handlePhones(ArrayList<String> phones) {
        // Only the first entry is tested, and only for being non-empty; the phone numbers in the
        // list are not used.
        if (!phones.isEmpty() && phones.get(0).length() > 0) {
            // always contact through the support phone
            if (contact != null) {
                contact.setPhone(getPresenter().getSupportPhone());
            }
        }
        contactCustomer();
    }

    /**
     * Removes the previous markers, then adds one numbered marker per stop at its pick-up or
     * drop-off point, chosen by the pick-up radio button. Ids start at 4 and labels at 1, so the
     * third stop gets id 6 and label 3.
     */
    public final void drawMarkers(List<Book> stops) {
        if (markers != null) {
            for (MapMarker marker : markers) {
                marker.remove();
            }
        }
        // Null or empty stops leave the map with no markers from this fragment.
        if (stops == null || stops.isEmpty()) {
            return;
        }
        markers = new ArrayList<>();

        if (((RadioButton) getView().findViewById(ViewIds.rdbPickup)).isChecked()) {
            int index = 0;
            for (Book book : stops) {
                LatLng latLng = book.getPickup().getLatLng();
                markers.add(
                        addMarker(
                                index + 4,
                                createMarkerIcon(R.drawable.ic_marker_primary_number, index + 1),
                                latLng
                        ));
                ++index;
            }
        } else {
            int index = 0;
            for (Book book : stops) {
                LatLng latLng = book.getDestination().getLatLng();
                markers.add(
                        addMarker(
                                index + 4,
                                createMarkerIcon(R.drawable.ic_marker_red_number, index + 1),
                                latLng
                        ));
                ++index;
            }
        }
    }

    /**
     * Builds the marker model, adds it to the map view and keeps the map's returned handle on the
     * model, which drawMarkers later uses through remove.
     */
    public final MapMarker<Object> addMarker(int id, Bitmap icon, LatLng latLng) {
        MapMarker.Builder<Object> builder = new MapMarker.Builder<>();
        builder.setIcon(icon);
        builder.setId(id);
        builder.setLatitude(latLng.latitude);
        builder.setLongitude(latLng.longitude);
        MapMarker marker = builder.build();
        marker.setMarker(((QUpMap) getView().findViewById(ViewIds.map)).addMarker(marker));
        return marker;
    }

    /**
     * Draws the number onto the given drawable through DialogUtils; requireContext throws if the
     * fragment is detached.
     */
    public final Bitmap createMarkerIcon(int resId, Integer number) {
        return DialogUtils.createNumberIcon(requireContext(), resId, number);
    }

    /**
     * With customer calls allowed, it dials directly when there is no contact name or no contact
     * options. Otherwise it shows a chooser with the name, phone, description, options and trip
     * id. Without permission it falls back to callSupport. A null contact passes a null phone to
     * callPhone.
     */
    public final void contactCustomer() {
        if (getPresenter().canCallCustomer()) {
            String phone = contact == null ? null : contact.getPhone();
            String contactName = contact == null ? null : contact.getName();
            String description = null;
            if (contactName == null || contactName.length() == 0 || !getPresenter().hasContactOptions()) {
                callPhone(phone);
            } else {
                description = contact == null ? null : contact.getDescription();
                showCallOptions(contactName, phone, description, getPresenter().getContactOptions(), tripId);
            }
        } else {
            // call to support centre
            callSupport();
        }
    }

    /**
     * Shows a chooser titled with the support name and the help-centre label when the presenter
     * has support options; otherwise it dials the support phone directly.
     */
    public final void callSupport() {
        // get support phone
        String supportPhone = getPresenter().getSupportPhone();
        if (getPresenter().hasSupportOptions()) {
            String supportName = getPresenter().getSupportName();
            // help centre
            String helpCentre = getString(R.string.help_centre);
            showCallOptions(supportName, supportPhone, helpCentre, getPresenter().getSupportOptions(), null, true);
        } else {
            // supportPhone
            callPhone(supportPhone);
        }
    }

    /**
     * The navigate action only switches to the map view, and showMap does nothing before trip data
     * arrives.
     */
    public final void startNavigation() {
        showMap();
    }

    /**
     * The first back press leaves the map for the details and is consumed; with the details shown
     * it returns false so the caller handles the press.
     */
    @Override
    public boolean onBackPressed() {
        // map shown
        if (((QUpMap) getView().findViewById(ViewIds.map)).isShown()) {
            showDetails();
            return true;
        }
        return false;
    }

    /**
     * Closes the host activity on any trip-finished bus event, without reading the event.
     */
    @Subscribe
    public final void onTripFinished(TripFinishEvent event) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Reloads the trip only for update status 1; the reload reaches the trip observer, which
     * redraws the summary and pager.
     */
    @Subscribe
    public final void onBookUpdated(BookUpdateEvent event) {
        if (event.getBook().getUpdateStatus() == 1) {
            getPresenter().loadTrip(tripId);
        }
    }

    /**
     * Ignored until trip data has loaded; the outcome arrives through the accept result and accept
     * error observers.
     */
    public final void acceptTrip() {
        // trip == null
        if (trip == null) {
            return;
        }

        getPresenter().acceptTrip(tripId);
    }

    /**
     * When a face-mask check is required, it opens that screen with request code 105, and
     * onActivityResult calls startTrip again on RESULT_OK. Otherwise it asks the driver to
     * confirm, and only the confirm callback asks the presenter to start. Returns early while trip
     * is null.
     */
    public final void startTrip() {
        // trip == null
        if (trip == null) {
            return;
        }

        final TripDetailPresenter presenter = getPresenter();
        if (presenter.isFaceMaskRequired()) {
            startActivityForResult(new Intent(getContext(), FaceMaskActivity.class), 105);
        } else {
            String confirmText;
            DateUtils dateUtils = DateUtils.INSTANCE;
            TripData tripData = trip;
            String startTime = tripData.getStartTime();
            Date startDate = dateUtils.parseDate(startTime);
            Date now = new Date();
            // Milliseconds until the scheduled start. A start 90 s away gives remain 90000 and 90
            // seconds for getMin; zero or past uses the plain confirmation.
            long remain = startDate.getTime() - now.getTime();
            if (remain > 0) {
                // till ...
                confirmText = getString(R.string.confirm_till_start_trip,
                        DateUtils.INSTANCE.getMin(remain / 1000, 0L, requireContext()));
            } else {
                confirmText = getString(R.string.confirm_start_trip);
            }
            FragmentActivity activity = getActivity();

            // Zero-argument callback handed to showConfirm; invoke starts the trip for tripId and
            // returns Unit.INSTANCE, as a Kotlin Function0 must.
            final class ConfirmStartTripAction extends Lambda implements Function0 {
                ConfirmStartTripAction() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    startTripConfirmed();
                    return Unit.INSTANCE;
                }

                public final void startTripConfirmed() {
                    getPresenter().startTrip(tripId);
                }
            }
            // No dialog is shown when the fragment is detached.
            if (activity != null) {
                DialogUtils.showConfirm(activity, confirmText, new ConfirmStartTripAction());
            }
        }
    }

    /**
     * Takes each stored route line off the map, casting it to whichever of the three map
     * libraries' polyline classes it belongs to; other objects are skipped.
     */
    public final void clearRoutes() {
        Iterator<Object> iterator = polylines.iterator();
        while (iterator.hasNext()) {
            Object current = iterator.next();
            if (current instanceof Polyline) {
                // get and remove polyline from map
                ((Polyline) current).remove();
            } else if (current instanceof com.tencent.tencentmap.mapsdk.maps.model.Polyline) {
                ((com.tencent.tencentmap.mapsdk.maps.model.Polyline) current).remove();
            } else if (current instanceof com.huawei.hms.maps.model.Polyline) {
                ((com.huawei.hms.maps.model.Polyline) current).remove();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return this.layoutId;
    }

    /**
     * Called from the map-ready callback; once true, requestLocation no longer fetches a location
     * or initialises the map.
     */
    public final void setRotationLocked(boolean z) {
        rotationLocked = z;
    }

    /**
     * Reverses showMap: the pager and bottom bar become visible, the map goes away, the toolbar
     * returns to the trip title and #id, and the navigate action is shown again.
     */
    public final void showDetails() {
        // show pager and bottom view
        DialogUtils.visible(getView().findViewById(ViewIds.pager));
        DialogUtils.visible(getView().findViewById(ViewIds.viewBottom));
        // hide map
        DialogUtils.gone(getView().findViewById(ViewIds.map));
        setToolbarSubtitle("#" + tripId);
        setToolbarTitle(getString(R.string.trip_details));
        if (navigateItem != null) {
            navigateItem.setVisible(true);
        }
    }

    /**
     * Does nothing until the first trip data has arrived, because the zone names come from trip.
     */
    public final void showMap() {
        if (trip == null) {
            return;
        }
        // hide pager and bottom view
        DialogUtils.gone(getView().findViewById(ViewIds.pager));
        DialogUtils.gone(getView().findViewById(ViewIds.viewBottom));
        // show map
        DialogUtils.visible(getView().findViewById(ViewIds.map));
        setToolbarSubtitle("");
        if (navigateItem != null) {
            navigateItem.setVisible(false);
        }
        // show route and marker
        if (((RadioButton) getView().findViewById(ViewIds.rdbPickup)).isChecked()) {
            String zoneName = trip.getRouteFromZoneName();
            setToolbarTitle(zoneName);
            showRoute(1);
        } else {
            String zoneName = trip.getRouteToZoneName();
            setToolbarTitle(zoneName);
            showRoute(2);
        }
    }

    /**
     * Sorts the trip's bookings for the direction and builds an origin plus a destination list for
     * a route request. It draws the cached route if there is one and always ends by drawing the
     * numbered markers. Type 1 is pick-ups and 2 is drop-offs; any other value keeps the previous
     * stops and still redraws their markers.
     */
    public final void showRoute(int type) {
        ((QUpMap) getView().findViewById(ViewIds.map)).setGestureEnable(true);

        // sortedWith returns a new list, so the order of the presenter's list is left as it was.
        List<Book> books = getPresenter().getBooks(tripId);

        switch (type) {
            case 1:
                // sort by pick up order
                stops = CollectionsKt.sortedWith(books, new PickUpOrderComparator<>());
                if (stops == null || stops.isEmpty()) {
                    break;
                }
                // The first stop in pick-up order is the route origin.
                String originLoc = stops.get(0).getPickup().getLatLngString();
                ArrayList<String> des = new ArrayList<>();
                if (stops.size() > 1) {
                    // For stops A, B, C, D: laterStops is B, C, D, so des becomes D, then B, C.
                    final List<Book> laterStops = CollectionsKt.drop(stops, 1);
                    StopLocation endLoc = laterStops.get(CollectionsKt.getLastIndex(laterStops)).getPickup();
                    des.add(endLoc.getLatLngString());
                    // dropLast removes the final stop, which is already the first destination
                    // entry, so it does not appear again among the waypoints.
                    List<Book> subStops = CollectionsKt.dropLast(laterStops, 1);
                    if (!subStops.isEmpty()) {
                        Iterator<Book> iterator1 = subStops.iterator();
                        while (iterator1.hasNext()) {
                            StopLocation wayPointLoc = iterator1.next().getPickup();
                            des.add(wayPointLoc.getLatLngString());
                        }
                    }
                } else {
                    ((QUpMap) getView().findViewById(ViewIds.map)).moveCamera(stops.get(0).getPickup().getLatLng(), false);
                }
                // clear previous and show
                if (pickupRoute != null) {
                    drawRoute(pickupRoute);
                } else {
                    // show routes between pick ups
                    getPresenter().requestRoute(requireContext(), originLoc, des.toArray(new String[0]));
                }
                break;
            case 2:
                // sort by drop off order
                stops = CollectionsKt.sortedWith(books, new DropOffOrderComparator<>());
                if (stops == null || stops.isEmpty()) {
                    break;
                }
                originLoc = stops.get(0).getDestination().getLatLngString();

                des = new ArrayList<>();
                if (stops.size() > 1) {
                    final List<Book> laterStops = CollectionsKt.drop(stops, 1);
                    StopLocation endLoc = laterStops.get(CollectionsKt.getLastIndex(laterStops)).getDestination();
                    des.add(endLoc.getLatLngString());
                    List<Book> subStops = CollectionsKt.dropLast(laterStops, 1);
                    if (!subStops.isEmpty()) {
                        Iterator<Book> iterator1 = subStops.iterator();
                        while (iterator1.hasNext()) {
                            StopLocation wayPointLoc = iterator1.next().getDestination();
                            des.add(wayPointLoc.getLatLngString());
                        }
                    }
                } else {
                    ((QUpMap) getView().findViewById(ViewIds.map)).moveCamera(stops.get(0).getDestination().getLatLng(), false);
                }
                // clear previous and show
                if (dropOffRoute != null) {
                    drawRoute(dropOffRoute);
                } else {
                    // show routes between drop offs
                    getPresenter().requestRoute(requireContext(), originLoc, des.toArray(new String[0]));
                }
                break;
        }
        // Also runs when stops is empty, in which case the previous markers are removed and none
        // are added.
        drawMarkers(stops);
    }

    /**
     * Replaces any drawn lines with the decoded overview polyline, then zooms to the route bounds
     * only when the bounds' diagonal exceeds 200 metres; shorter routes leave the camera where it
     * is. A null route changes nothing.
     */
    public final void drawRoute(RouteInfo route) {
        if (route == null) {
            return;
        }
        // remove all polyline
        clearRoutes();
        List<LatLng> latLngList = PolylineDecoder.INSTANCE.decode(route.getOverview_polyline());
        PolylineOptions rectOptions = new PolylineOptions().addAll(latLngList);
        Object polyline = ((QUpMap) getView().findViewById(ViewIds.map)).addPolyline(rectOptions);
        // The map view may return null, and then no line is stored for clearRoutes.
        if (polyline != null) {
            polylines.add(polyline);
        }

        // move camera
        LatLngBounds bounds = route.getBounds();
        if (bounds != null) {
            // zoom map if bounds dif ~ 200m
            float results[] = new float[1];
            // distanceBetween writes the metres between the north-east and south-west corners into
            // results[0]; corners 150 m apart skip the zoom, and 350 m apart zoom to the bounds.
            Location.distanceBetween(bounds.northeast.latitude, bounds.northeast.longitude, bounds.southwest.latitude, bounds.southwest.longitude, results);
            if (results[0] > 200) {
                // move camera and zoom to list markers
                ((QUpMap) getView().findViewById(ViewIds.map)).zoomToBounds(bounds);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 105 is the face-mask screen opened by startTrip; on RESULT_OK startTrip runs
        // again, and any other result leaves the trip unstarted.
        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            startTrip();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.action_navigate, menu);
        // Keeps the navigate item so showMap and showDetails can toggle its visibility.
        navigateItem = menu.findItem(R.id.actionNavigate);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.actionNavigate) {
            startNavigation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wires the screen for each new view; without a trip id only the options menu is enabled.
     * Otherwise it requests a location for the map and starts the trip load. It registers
     * observers on the presenter's live data bound to the view lifecycle and shows loading until
     * showTripInfo hides it. It then sets the main button to accept or start according to
     * actionType.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        if (tripId == null) {
            return;
        }
        setToolbarSubtitle("#" + tripId);
        requestLocation();
        TripDetailPresenter presenter = getPresenter();
        // The load starts before the observers are registered; live data still delivers its latest
        // value to an observer once it becomes active.
        presenter.loadTrip(tripId);
        // setup live data
        presenter.getTripData().observe(getViewLifecycleOwner(), new Observer<TripData>() {
            @Override
            public final void onChanged(TripData tripData) {
                if (tripData == null) {
                    return;
                }
                // Stored before showTripInfo so that accept, start and showMap can see it.
                trip = tripData;
                showTripInfo(tripData);
            }
        });
        presenter.getStartTripResult().observe(getViewLifecycleOwner(), new Observer<TripStatus>() {
            @Override
            public final void onChanged(TripStatus tripStatus) {
                if (tripStatus == null) {
                    return;
                }
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // The bus is told the trip opened before the bookings screen for this trip is
                // started and this activity finishes.
                getBus().post(new TripOpenedEvent());
                Intent intent = BooksActivity.newIntent(activity, tripId);
                startActivity(intent);
                activity.finish();
            }
        });
        // Start and accept errors both go to handleError; a null value only hides the presenter's
        // loading.
        presenter.getStartTripError().observe(getViewLifecycleOwner(), new Observer<ErrorResponse>() {
            @Override
            public final void onChanged(ErrorResponse response) {
                if (response != null) {
                    handleError(response);
                } else {
                    presenter.hideLoading();
                }
            }
        });
        presenter.getRoute().observe(getViewLifecycleOwner(), new Observer<RouteInfo>() {
            @Override
            public final void onChanged(RouteInfo routeInfo) {
                // The route is cached under the direction checked when the result arrives, then
                // drawn.
                if (((RadioButton) getView().findViewById(ViewIds.rdbPickup)).isChecked()) {
                    pickupRoute = routeInfo;
                } else {
                    dropOffRoute = routeInfo;
                }
                drawRoute(routeInfo);
            }
        });
        presenter.getContactInfo().observe(getViewLifecycleOwner(), new Observer<TripDetailPresenter.ContactInfo>() {
            @Override
            public final void onChanged(TripDetailPresenter.ContactInfo contactInfo) {
                // With customer calls allowed, loading phones leads on to handlePhones and
                // contactCustomer; otherwise support is called straight away.
                if (getPresenter().canCallCustomer()) {
                    contact = contactInfo;
                    getPresenter().loadPhones();
                } else {
                    callSupport();
                }
            }
        });
        presenter.getPhones().observe(getViewLifecycleOwner(), new Observer<ArrayList<String>>() {
            @Override
            public final void onChanged(ArrayList<String> strings) {
                // A null list is ignored; an empty list still goes to handlePhones and so to
                // contactCustomer.
                if (strings != null) {
                    handlePhones(strings);
                }
            }
        });
        presenter.getAcceptResult().observe(getViewLifecycleOwner(), new Observer<TripData>() {
            @Override
            public final void onChanged(TripData data) {
                if (data == null) {
                    return;
                }
                // Posts the accepted trip data itself, then refresh and update events, before
                // showing the success message and closing the activity.
                getBus().post(data);
                getBus().post(new TripRefreshEvent());
                getBus().post(new TripUpdateEvent());
                DialogUtils.showSuccess(requireActivity(), getString(R.string.offer_success), false);
                requireActivity().finish();
            }
        });
        presenter.getAcceptError().observe(getViewLifecycleOwner(), new Observer<ErrorResponse>() {
            @Override
            public final void onChanged(ErrorResponse response) {
                if (response != null) {
                    handleError(response);
                } else {
                    presenter.hideLoading();
                }
            }
        });
        showLoading();

        // Value 1 means start; null or any other value means accept.
        if (actionType == null || actionType != 1) {
            // accept trip
            ((AppCompatButton) getView().findViewById(ViewIds.btnStartTrip)).setText(R.string.accept_trip);

            // One-argument click callback wrapped by clickWithDebounce; invoke casts its argument
            // to View and calls acceptTrip.
            final class AcceptTripAction extends Lambda implements Function1 {
                AcceptTripAction() {
                    super(1);
                }

                @Override
                public Object invoke(Object p1) {
                    invoke((View) p1);
                    return Unit.INSTANCE;
                }

                public final void invoke(View it) {
                    acceptTrip();
                }
            }
            DialogUtils.clickWithDebounce(getView().findViewById(ViewIds.btnStartTrip), new AcceptTripAction());
        } else {
            // start trip
            ((AppCompatButton) getView().findViewById(ViewIds.btnStartTrip)).setText(R.string.start_trip);
            // One-argument click callback wrapped by clickWithDebounce; invoke casts its argument
            // to View and calls startTrip.
            final class StartTripAction extends Lambda implements Function1 {
                StartTripAction() {
                    super(1);
                }

                @Override
                public Object invoke(Object p1) {
                    invoke((View) p1);
                    return Unit.INSTANCE;
                }

                public final void invoke(View it) {
                    startTrip();
                }
            }
            DialogUtils.clickWithDebounce(getView().findViewById(ViewIds.btnStartTrip), new StartTripAction());
        }
    }

    /**
     * Gets the current location once and initialises the map centred on it; skipped after the map
     * has reported ready.
     */
    public final void requestLocation() {
        if (rotationLocked) {
            return;
        }

        final class LocationReceivedAction extends Lambda implements Function1 {
            LocationReceivedAction() {
                super(1);
            }

            @Override
            public Object invoke(Object p1) {
                invoke((Location) p1);
                return Unit.INSTANCE;
            }

            public final void invoke(Location location) {
                // A missing location becomes a null centre, and map setup still goes ahead.
                LatLng lastLatLng = location != null ? new LatLng(location.getLatitude(), location.getLongitude()) : null;
                // The location can arrive after the fragment is detached, so the map setup stops
                // there.
                if (!isAdded()) {
                    return;
                }

                final class MapReadyListener extends QUpMap.MapListener {
                    @Override
                    public void onMapReady() {
                        // The ready callback marks rotationLocked and turns off rotation gestures
                        // before refreshing the map; any Throwable raised here is caught and
                        // ignored.
                        if (!isAdded()) return;
                        try {
                            setRotationLocked(true);
                            ((QUpMap) getView().findViewById(ViewIds.map)).setRotateGesturesEnabled(false);
                            ((QUpMap) getView().findViewById(ViewIds.map)).refresh();
                        } catch (Throwable th) {
                        }
                    }
                }

                ((QUpMap) getView().findViewById(ViewIds.map)).initMap(
                        getChildFragmentManager(),
                        getPresenter().getMapType(),
                        lastLatLng,
                        new MapReadyListener(),
                        true
                );
            }
        }
        getCurrentLocation(new LocationReceivedAction());
    }

    /**
     * Runs on every trip update; each run installs a fresh adapter and replaces the page listener.
     * An offscreen limit of 2 keeps both pages alive.
     */
    @SuppressLint("InflateParams")
    public final void setupPager() {
        TripPagerAdapter pagerAdapter = new TripPagerAdapter(getChildFragmentManager());
        ((ViewPager) getView().findViewById(ViewIds.pager)).setOffscreenPageLimit(2);
        ((ViewPager) getView().findViewById(ViewIds.pager)).setAdapter(pagerAdapter);
        ((ViewPager) getView().findViewById(ViewIds.pager)).setCurrentItem(0);
        // Re-reads the adapter just set and notifies it of a data change.
        PagerAdapter adapter = ((ViewPager) getView().findViewById(ViewIds.pager)).getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ((ViewPager) getView().findViewById(ViewIds.pager)).clearOnPageChangeListeners();
        ((ViewPager) getView().findViewById(ViewIds.pager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            // Page swipes keep the radio group in step, and the check change then runs the group
            // listener set in showTripInfo.
            @Override
            public void onPageSelected(int i) {
                // select the radio button
                switch (i) {
                    case 0: // pick up
                        ((RadioButton) getView().findViewById(ViewIds.rdbPickup)).setChecked(true);
                        break;
                    case 1: //drop off
                        ((RadioButton) getView().findViewById(ViewIds.rdbDropOff)).setChecked(true);
                        break;
                }
            }
        });
    }

    /**
     * Fills the summary from a trip update. It checks pick-up, installs the direction listener,
     * writes total, duration, distance and reminder time, rebuilds the pager and hides loading.
     */
    public final void showTripInfo(TripData trip) {
        // init UI
        ((RadioButton) getView().findViewById(ViewIds.rdbPickup)).setChecked(true);
        ((RadioGroup) getView().findViewById(ViewIds.rdgAddress)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
                switch (checkedId) {
                    case R.id.rdbDropOff:
                        ((ViewPager) getView().findViewById(ViewIds.pager)).setCurrentItem(1);
                        if (((QUpMap) getView().findViewById(ViewIds.map)).isShown()) {
                            setToolbarSubtitle("");
                            String zoneName = trip.getRouteToZoneName();
                            setToolbarTitle(zoneName);
                            showRoute(2);
                        }
                        break;
                    case R.id.rdbPickup:
                        ((ViewPager) getView().findViewById(ViewIds.pager)).setCurrentItem(0);
                        if (((QUpMap) getView().findViewById(ViewIds.map)).isShown()) {
                            setToolbarSubtitle("");
                            String zoneName = trip.getRouteFromZoneName();
                            setToolbarTitle(zoneName);
                            showRoute(1);
                        }
                        break;
                }
            }
        });
        // set amount
        Double amount;
        // The total shows the fare, or the total without promo when the presenter asks for it; a
        // missing estimate or amount shows as 0.0 in the trip currency.
        if (getPresenter().isShowTotalWithoutPromo()) {
            // amount without promo
            TripData.TripEstimate estimate = trip.getEstimate();
            amount = estimate == null ? null : estimate.getTotalWithoutPromo();
        } else {
            TripData.TripEstimate estimate = trip.getEstimate();
            amount = estimate == null ? null : estimate.getFare();
        }
        ((TextView) getView().findViewById(ViewIds.tvTotal)).setText(CurrencyFormatter.INSTANCE.format(trip.getCurrencyISO(), amount == null ? 0.0 : amount.doubleValue()));
        // duration & distance
        if ("minute".equals(trip.getEstimate() == null ? null : trip.getEstimate().getDurationUnit())) {
            ((TextView) getView().findViewById(ViewIds.tvDuration)).setText(String.format("%s %s", trip.getEstimate() == null ? null : trip.getEstimate().getDuration(), getString(R.string.min)));
        } else {
            ((TextView) getView().findViewById(ViewIds.tvDuration)).setText(String.format("%s %s", trip.getEstimate() == null ? null : trip.getEstimate().getDuration(), getString(R.string.hour)));
        }
        // The distance label is km when the presenter's unit is "km", and miles for any other
        // value.
        if ("km".equals(getPresenter().getDistanceUnit())) {
            ((TextView) getView().findViewById(ViewIds.tvDistance)).setText(String.format("%s %s", trip.getEstimate() == null ? null : trip.getEstimate().getDistance(), getString(R.string.km)));
        } else {
            ((TextView) getView().findViewById(ViewIds.tvDistance)).setText(String.format("%s %s", trip.getEstimate() == null ? null : trip.getEstimate().getDistance(), getString(R.string.mi)));
        }

        // set time tv_remind_time
        DateUtils dateUtils = DateUtils.INSTANCE;
        String str = trip.getStartTime();
        // A missing start time is formatted as an empty string.
        if (str == null) {
            str = "";
        }
        String start = dateUtils.formatTime(
                str,
                getPresenter().getTimeFormat(),
                trip.getTimezone()
        );
        ((TextView) getView().findViewById(ViewIds.tv_remind_time)).setText(String.format(getString(R.string.remind_start_trip), start));

        // The pager is rebuilt on every trip update, after the summary fields are set.
        setupPager();

        DialogUtils.visible(getView().findViewById(ViewIds.tv_remind_time));

        hideLoading();
    }

    /**
     * Two pages, 0 for pick-up and 1 for drop-off. Each is a TripPageFragment given its position,
     * the trip id and showCall, which is true only when actionType is 1.
     */
    public final class TripPagerAdapter extends BaseFragmentPagerAdapter<Fragment> {
        public TripPagerAdapter(final FragmentManager mFragmentManager) {
            super(mFragmentManager);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment createFragment(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putString("tripId", TripDetailFragment.this.tripId);
            bundle.putBoolean("showCall", TripDetailFragment.this.actionType != null && TripDetailFragment.this.actionType == 1);
            Fragment tripPageFragment = new TripPageFragment();
            tripPageFragment.setArguments(bundle);
            return tripPageFragment;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            // Pages have no titles.
            return null;
        }
    }
}

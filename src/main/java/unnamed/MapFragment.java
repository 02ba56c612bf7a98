/*
 * Hosts an HMS map inside a SupportMapFragment and carries out the map operations on it,
 * converting the Google Maps LatLng, LatLngBounds and PolylineOptions it receives into HMS types.
 * onCreateView wraps the map view in a MapContainer that reports touches and gestures back here,
 * then getMapAsync stores the map in onMapReady; most methods dereference map and so need that
 * callback to have run. Tracking shares state across calls: startTracking polls onCameraMoved
 * every 5 seconds, a changed center arms a 600 ms timer that reports camera idle and stops
 * polling, and touches or new ticks cancel that timer.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.huawei.hms.maps.CameraUpdate;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.MapsInitializer;
import com.huawei.hms.maps.OnMapReadyCallback;
import com.huawei.hms.maps.SupportMapFragment;
import com.huawei.hms.maps.UiSettings;
import com.huawei.hms.maps.model.BitmapDescriptorFactory;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.MapStyleOptions;
import com.huawei.hms.maps.model.MarkerOptions;
import com.huawei.hms.maps.model.TileOverlayOptions;
import com.qupworld.mapprovider.map.QUpMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class MapFragment extends SupportMapFragment implements MapControl, MapCallbacks, MapContainer.Listener {
    /**
     * Read only once, in onMapReady; it must be set before the map is ready for applyMapStyle to
     * run.
     */
    public boolean deferredStyle;
    /**
     * True while the user drives the camera; while set, onCameraMoved records the new center but
     * arms no idle timer.
     */
    public boolean userInteracting;
    /**
     * Screen point whose map coordinate counts as the center; null means the camera target is used
     * instead.
     */
    public Point focusPoint;
    /**
     * Repeating tick from startPolling; null when no polling is running.
     */
    public Disposable pollingTask;
    /**
     * One-shot 600 ms timer from onCameraMoved; touches and each poll tick dispose it before it
     * can report idle.
     */
    public Disposable cameraIdleTask;
    /**
     * Null until onMapReady assigns it.
     */
    public HuaweiMap map;
    /**
     * Center seen by the last poll or seeded by setFocusPoint, compared on the next poll to detect
     * movement.
     */
    public LatLng lastCenter;
    public MapContainer mapContainer;
    public QUpMap.MapListener mapListener;
    /**
     * Four heatmap colors, paired in order with the four stops in heatStops.
     */
    public int[] heatColors = {Color.parseColor("#00FF00"), Color.parseColor("#F6FD00"), Color.parseColor("#FFA21C"), Color.parseColor("#FF2A39")};
    public float[] heatStops = {0.1f, 0.3f, 0.6f, 1.0f};

    @Override
    public com.google.android.gms.maps.model.LatLng getCameraCenter() {
        LatLng latLng = map.getCameraPosition().target;

        return new com.google.android.gms.maps.model.LatLng(latLng.latitude, latLng.longitude);
    }

    @Override
    public void onTouchStart(MotionEvent motionEvent) {
        if (cameraIdleTask != null && !cameraIdleTask.isDisposed()) {
            cameraIdleTask.dispose();
        }

        if (mapListener != null) {
            mapListener.onMapTouched();
        }
    }

    @Override
    public void onMapReleased() {

    }

    @Override
    public void setCameraIdleListener(final Function0<Unit> listener) {
        map.setOnCameraIdleListener(new CameraIdleListener(listener));
    }

    @Override
    public void setDeferredStyle() {
        deferredStyle = true;
    }

    @Override
    public void setMapListener(QUpMap.MapListener listener) {
        mapListener = listener;
    }

    // Applies the custom map style outside the hours 7 to 17
    public final void applyMapStyle() {
        try {
            final Calendar calendar = Calendar.getInstance();
            final int hours = calendar.get(Calendar.HOUR_OF_DAY);

            // For example, 17:30 gives hours 17 and counts as daytime, while 18:00 gives 18 and
            // loads the style.
            final boolean isDaytime =
                    hours >= 7 && hours <= 17;

            if (!isDaytime) {
                map.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                                requireContext(),
                                RawResources.style_json
                        )
                );
            }

        } catch (final Throwable ignored) {
        }
    }

    public final void moveToLocation() {
        // Uses the last known location without waiting for a fix; when there is none the camera
        // stays where it is.
        final Location location = Locator.Companion.getInstance(requireActivity()).getLastLocation();

        if (location != null) {
            final com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(
                    location.getLatitude(),
                    location.getLongitude()
            );

            // Jumps without animation, at the fixed zoom 16 that moveCameraTo uses.
            moveCameraTo(latLng, false);
        }
    }

    public final void setUiGestures() {
        // Allows only pan and zoom gestures: tilt, rotate, the zoom buttons and the my-location
        // button are turned off.
        final UiSettings settings = map.getUiSettings();

        settings.setZoomGesturesEnabled(true);
        settings.setScrollGesturesEnabled(true);
        settings.setTiltGesturesEnabled(false);
        settings.setZoomControlsEnabled(false);

        settings.setRotateGesturesEnabled(false);

        settings.setMyLocationButtonEnabled(false);

        // onMapReady calls setMyLocationEnabled(false) right after this, so the location layer
        // ends up off.
        setMyLocationEnabled(true);
    }

    public final void startPolling() {
        // Disposing the old interval first keeps a second call from leaving two polling streams
        // running.
        cancelPolling();
        // First tick after 100 ms, then every 5000 ms; ticks are delivered on the main thread,
        // where the map is touched.
        pollingTask = Observable.interval(100L, 5000L, TimeUnit.MILLISECONDS).subscribeOn(
                Schedulers.io()
        ).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribe(
                new Consumer<Long>() {
                    @Override
                    public final void accept(Long aLong) {
                        // A new tick drops the idle timer armed by the previous one before
                        // checking again.
                        if (cameraIdleTask != null && !cameraIdleTask.isDisposed()) {
                            cameraIdleTask.dispose();
                        }
                        onCameraMoved();
                    }
                },
                LocationErrorHandler.instance
        );
    }

    public final void cancelPolling() {
        if (pollingTask != null) {
            pollingTask.dispose();
        }
        // Nulling the field marks polling as stopped for later calls.
        pollingTask = null;
    }

    /**
     * Reads the current center, returns early if it equals lastCenter, otherwise arms the idle
     * timer unless the user is interacting, and stores the new center. Example: with no focus
     * point and lastCenter null, the first tick at 100 ms arms the timer, which at 700 ms calls
     * onCameraIdle and cancels polling.
     */
    public final void onCameraMoved() {
        try {

            final LatLng position;
            if (focusPoint != null) {
                // Converts the focus pixel into the map coordinate currently under it.
                position = map.getProjection().fromScreenLocation(
                        focusPoint
                );
            } else {
                position = map.getCameraPosition().target;
            }
            // The center is unchanged only when both coordinates are.
            if (lastCenter != null &&
                    (position.latitude == lastCenter.latitude &&
                            position.longitude == lastCenter.longitude)) {
                return;
            }
            if (!userInteracting) {
                // The idle report ends tracking: after notifying the listener it stops polling, so
                // a later move needs startTracking again.
                cameraIdleTask = Observable.timer(600L, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                               @Override
                               public final void accept(Long aLong) {
                                   if (mapListener != null) {
                                       mapListener.onCameraIdle();
                                   }
                                   cancelPolling();
                               }
                           }, CameraErrorHandler.instance
                        );
            }
            // Stored even while the user interacts, so the next tick only reports further
            // movement.
            this.lastCenter = position;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void setMarkerClickListener(final Function1<Object, Unit> listener) {
        // Each click hands the HMS Marker to the callback as an Object.
        map.setOnMarkerClickListener(new MarkerClickListener(listener));
    }

    @Override
    public final Object addPolyline(PolylineOptions rectOptions) {
        // Copies each point into an HMS LatLng; color and width are fixed here and also written
        // back onto rectOptions, so the caller's options match what is drawn.
        final com.huawei.hms.maps.model.PolylineOptions options = new com.huawei.hms.maps.model.PolylineOptions();
        final ArrayList<LatLng> points = new ArrayList<>();
        List<com.google.android.gms.maps.model.LatLng> locations = rectOptions.getPoints();

        for (com.google.android.gms.maps.model.LatLng coords : locations) {
            points.add(new LatLng(coords.latitude, coords.longitude));
        }

        options.color(Color.parseColor("#4A4A4A"));
        options.width(5);
        options.addAll(points);


        rectOptions.color(Color.parseColor("#4A4A4A"));
        rectOptions.width(5);


        return map.addPolyline(options);
    }

    @Override
    public final void clear() {
        map.clear();
    }

    @Override
    public final void setMarkerInfoListener() {
        // Replaces a callback-based marker listener with the shared one that shows titled info
        // windows.
        map.setOnMarkerClickListener(MarkerInfoListener.instance);
    }

    @Override
    public final void moveCameraTo(com.google.android.gms.maps.model.LatLng latLng, boolean animate) {
        // Every move uses zoom 16 regardless of the current zoom.
        final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
                new LatLng(
                        latLng.latitude,
                        latLng.longitude
                ), 16.0f
        );
        // Before onMapReady the call is ignored.
        if (map == null) {
            return;
        }
        if (animate) {
            map.animateCamera(update);
        } else {
            map.moveCamera(update);
        }
    }

    @Override
    public final Object getVisibleRegion() {
        // Returns the HMS VisibleRegion typed as Object; callers must cast to that HMS type.
        return map.getProjection().getVisibleRegion();
    }

    @Override
    public final void setScrollAndZoomEnabled(boolean enabled) {
        // Sets both gestures together, which onInteractionStart and onInteractionEnd rely on when
        // they check zoom to decide whether to touch scrolling.
        if (map != null) {
            map.getUiSettings().setScrollGesturesEnabled(enabled);
            map.getUiSettings().setZoomGesturesEnabled(enabled);
        }
    }

    @Override
    public final void fitBounds(LatLngBounds latLngBounds) {
        try {
            // If moving with 70 px padding throws, the same bounds are fitted again with no
            // padding; a failure there propagates.
            newLatLngBounds(latLngBounds, 70);
        } catch (final Throwable exception) {
            newLatLngBounds(latLngBounds, 0);
        }
    }

    @Override
    public final void newLatLngBounds(LatLngBounds latLngBounds, final int padding) {
        // Rebuilds the bounds from their southwest and northeast corners, in the same order.
        final com.huawei.hms.maps.model.LatLngBounds latLngBounds1 = new com.huawei.hms.maps.model.LatLngBounds(
                new LatLng(
                        latLngBounds.southwest.latitude,
                        latLngBounds.southwest.longitude
                ),
                new LatLng(
                        latLngBounds.northeast.latitude,
                        latLngBounds.northeast.longitude
                )
        );
        map.moveCamera(
                CameraUpdateFactory.newLatLngBounds(
                        latLngBounds1,
                        padding
                )
        );
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        MapsInitializer.setApiKey("YOUR_HMS_API_KEY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The map's own view is placed inside MapContainer, which is returned in its place so that
        // its touch and gesture listeners, set to this fragment, see events on the map.
        final ViewGroup mMapView = (ViewGroup) super.onCreateView(inflater, viewGroup, savedInstanceState);
        mapContainer = new MapContainer(requireActivity());
        if (mMapView != null) {
            mapContainer.addView(mMapView);
        }
        mapContainer.setTouchListener(this);
        mapContainer.setGestureListener(this);

        this.getMapAsync(
                new OnMapReadyCallback() {
                    @Override
                    public final void onMapReady(HuaweiMap map1) {
                        // map must be assigned before the setup calls below, which all dereference
                        // it.
                        map = map1;
                        setUiGestures();
                        moveToLocation();
                        // Undoes the true set by setUiGestures, leaving the location layer off
                        // until a caller enables it.
                        setMyLocationEnabled(false);

                        if (deferredStyle) {
                            applyMapStyle();
                        }

                        // MapLoadedCallback reads mapListener only when loading completes, so a
                        // listener set after this point is still notified.
                        map.setOnMapLoadedCallback(new MapLoadedCallback(MapFragment.this));
                    }
                }
        );

        return mapContainer;
    }

    @Override
    public void onDestroyView() {
        // Stops polling so no tick reaches the map after the view is gone.
        if (pollingTask != null) {
            pollingTask.dispose();
        }

        super.onDestroyView();
    }

    @Override
    public final boolean onDoubleTap() {
        userInteracting = true;
        if (mapListener != null) {
            mapListener.onMapGesture();
        }
        return false;
    }

    @Override
    public final void stopTracking() {
        // Clears the interaction flag and stops polling before telling the listener tracking is
        // off.
        userInteracting = false;
        cancelPolling();
        if (mapListener != null) {
            mapListener.onTrackingChanged(false);
        }
    }

    @Override
    public final Object addHeatmapOverlay(List<com.google.android.gms.maps.model.LatLng> listLocation, int radius) {
        final Gradient gradient = new Gradient(heatColors, heatStops);

        // Radius is clamped to 10..50: 5 becomes 10, 80 becomes 50, 30 is kept.
        if (radius < 10) {
            radius = 10;
        } else if (radius > 50) {
            radius = 50;
        }

        final ArrayList<LatLng> resultList = new ArrayList<>();
        for (com.google.android.gms.maps.model.LatLng latLng : listLocation) {
            resultList.add(new LatLng(latLng.latitude, latLng.longitude));
        }

        final HeatmapTileProvider.Builder mProviderBuilder = new HeatmapTileProvider.Builder();
        mProviderBuilder.data(resultList);
        mProviderBuilder.gradient(gradient);
        mProviderBuilder.radius(radius);
        mProviderBuilder.opacity(0.5);
        final HeatmapTileProvider heatmapTileProvider = mProviderBuilder.build();
        final TileOverlayOptions mProviderOptions = new TileOverlayOptions().tileProvider(heatmapTileProvider);
        // Returns the HMS TileOverlay typed as Object.
        return map.addTileOverlay(mProviderOptions);
    }

    @Override
    public final void setMyLocationEnabled(final boolean enable) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // Returns without change only when both fine and coarse location are missing, so
            // either permission is enough; with no attached activity nothing happens.
            if (PermissionUtils.lacksPermission(activity, "android.permission.ACCESS_FINE_LOCATION")
                    && PermissionUtils.lacksPermission(activity, "android.permission.ACCESS_COARSE_LOCATION")) {
                return;
            }
            // Requires onMapReady to have run, since map is dereferenced here.
            map.setMyLocationEnabled(enable);
        }
    }

    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        map.setPadding(left, top, right, bottom);
    }

    @Override
    public final void setRotateGesturesEnabled(final boolean enabled) {
        map.getUiSettings().setRotateGesturesEnabled(enabled);
    }

    @Override
    public final void onInteractionStart() {
        if (map == null) {
            return;
        }
        // Only when zoom gestures are on does it flag interaction and freeze scrolling, so a map
        // locked by setScrollAndZoomEnabled(false) stays locked.
        if (map.getUiSettings().isZoomGesturesEnabled()) {
            userInteracting = true;
            map.getUiSettings().setScrollGesturesEnabled(false);
        }
    }

    @Override
    public final Float getZoom() {
        return map.getCameraPosition().zoom;
    }

    @Override
    public final void onInteractionEnd() {
        if (map == null) {
            return;
        }
        // Mirrors onInteractionStart by restoring scrolling under the same zoom check; the
        // listener is told of the gesture either way.
        if (map.getUiSettings().isZoomGesturesEnabled()) {
            userInteracting = false;
            map.getUiSettings().setScrollGesturesEnabled(true);
        }
        if (mapListener != null) {
            mapListener.onMapGesture();
        }
    }

    @Override
    public final void setFocusPoint(Point point) {
        focusPoint = point;
        // Seeds lastCenter with the coordinate under the new point, so the next poll reports
        // movement only if the camera has moved since; needs both map and mapContainer set.
        lastCenter = map.getProjection().fromScreenLocation(
                point
        );
        mapContainer.setCenterCoordinates(point);
    }

    @Override
    public final Object addMarkerFor(MapMarker<?> marker) {
        // Initializes the maps SDK with the application context before the options and bitmap
        // descriptors are built.
        MapsInitializer.initialize(requireContext().getApplicationContext());

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.alpha(marker.getAlpha())
                .position(new LatLng(marker.getLatitude(), marker.getLongitude()));

        // A resource icon wins over a bitmap; with neither, the default marker icon is used.
        if (marker.getIconResId() > 0) {
            markerOptions.icon(
                    BitmapDescriptorFactory.fromResource(
                            marker.getIconResId()
                    )
            );
        } else if (marker.getBitmap() != null) {
            markerOptions.icon(
                    BitmapDescriptorFactory.fromBitmap(
                            marker.getBitmap()
                    )
            );
        }

        // The anchor is applied only when both values are positive, so (0, 0.5) keeps the default
        // anchor; the info window gets the same anchor.
        if (marker.getAnchorU() > 0 && marker.getAnchorV() > 0) {
            markerOptions.anchor(marker.getAnchorU(), marker.getAnchorV())
                    .infoWindowAnchor(marker.getAnchorU(), marker.getAnchorV());
        }

        if (marker.getZIndex() != null) {
            // intValue drops the fraction, so a z-index of 2.7 becomes 2.
            markerOptions.zIndex(marker.getZIndex().intValue());
        }

        // Returns the HMS Marker typed as Object.
        return map.addMarker(markerOptions);
    }

    @Override
    public final void startTracking() {
        // Notifies the listener first, then restarts polling; onCameraMoved decides when tracking
        // ends on its own.
        if (mapListener != null) {
            mapListener.onTrackingChanged(true);
        }
        startPolling();
    }

    @Override
    public final void zoomTo(float value) {
        // Changes only the zoom, keeping the current target, with no animation.
        map.moveCamera(CameraUpdateFactory.zoomTo(value));
    }
}
